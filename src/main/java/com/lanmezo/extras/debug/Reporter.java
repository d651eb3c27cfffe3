/*
 * Builds bug report e-mails and posts them as notifications. dump and crash build a plain-text
 * body from sections, each a header followed by key=value lines. Crashes add a stack trace and
 * thread section first, then both include application, SDK, RTCC, feature, FCM, system feature,
 * display and device data. report attaches the files of a logcat snapshot through a FileProvider
 * and grants every matching mail app access to each URI. It returns an ACTION_SEND_MULTIPLE
 * intent, which notifyCrash and notifyDump wrap in a notification on a high-importance channel.
 */
package com.lanmezo.extras.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.Feature;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.util.Utils;

@Keep
public class Reporter {

    /**
     * Each of the four overloads writes one key=value line and returns the same builder: key "id"
     * with value 7 gives "id=7\n", and a null String value prints as "null".
     */
    private static StringBuilder append(StringBuilder sb, String key, float value) {
        sb.append(key).append("=").append(value).append("\n");
        return sb;
    }

    private static StringBuilder append(StringBuilder sb, String key, long value) {
        sb.append(key).append("=").append(value).append("\n");
        return sb;
    }

    private static StringBuilder append(StringBuilder sb, String key, int value) {
        sb.append(key).append("=").append(value).append("\n");
        return sb;
    }

    private static StringBuilder append(StringBuilder sb, String key, String value) {
        sb.append(key).append("=").append(value).append("\n");
        return sb;
    }

    /**
     * Called before every notification; creating a channel whose id already exists does not fail
     * under the platform API.
     */
    private static void buildNotificationChannel(@NonNull Context context) {
        if (SdkUtilsKt.isAtLeastSdk26()) {
            CharSequence channelName = context.getText(R.string.universal_extras_debug_report_notification_channel_name);
            NotificationChannel channel = new NotificationChannel(context.getString(R.string.universal_extras_debug_report_notification_channel_id), channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableVibration(true);
            NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.createNotificationChannel(channel);
        }
    }

    @NonNull
    private static String getFileProviderAuthority(@NonNull Context context) {
        // Must equal the authority the FileProvider is declared with, or getUriForFile throws
        // IllegalArgumentException.
        return context.getPackageName() + ".universaldebugprovider";
    }

    private static void notify(@NonNull Context context, Intent intent, CharSequence title, CharSequence text) {
        buildNotificationChannel(context);
        // The random UUID tag makes each call a new notification under the shared id instead of
        // replacing the last one. The time-based request code keeps each content PendingIntent
        // distinct, and the int cast keeps only the low 32 bits of the milliseconds.
        NotificationUtils.notify(context, new NotificationCompat.Builder(context, context.getString(R.string.universal_extras_debug_report_notification_channel_id))
                .setDefaults(Notification.DEFAULT_ALL)
                .setPriority(Notification.PRIORITY_MAX)
                .setCategory(Notification.CATEGORY_STATUS)

                .setWhen(System.currentTimeMillis())
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(PendingIntents.getCompatPendingIntentActivity(context.getApplicationContext(), (int) System.currentTimeMillis(), intent, 0))
                .setColor(ContextCompat.getColor(context, R.color.universal_colorNotification))
                .setLargeIcon(NotificationUtils.getLargeIcon(context))
                .setSmallIcon(R.drawable.universal_extras_debug_ic_inbox_24dp)
                .setAutoCancel(false)
                .setLocalOnly(true)
                .build(), R.id.universal_extras_debug_report_notification_id, UUID.randomUUID().toString());
    }

    public static void notifyCrash(@NonNull Context context, @NonNull Thread thread, @NonNull Throwable exception) {
        Intent intent = Reporter.crash(context, thread, exception);
        // The title string takes the app name as its format argument.
        notify(context, intent, context.getString(R.string.universal_extras_debug_notification_crash_title, Utils.appName(context)), context.getText(R.string.universal_extras_debug_notification_crash_text));
    }

    public static void notifyDump(@NonNull Context context) {
        Intent intent = Reporter.dump(context);
        notify(context, intent, context.getText(R.string.universal_extras_debug_notification_dump_title), context.getText(R.string.universal_extras_debug_notification_dump_text));
    }

    private static String subject(@NonNull Context context, @NonNull String nature) {
        // For example, app "Demo", nature "Crash" and versionName "1.2" give "Demo ~ Crash ~ 1.2".
        return String.format("%s ~ %s ~ %s", Utils.appName(context), nature, Info.get(context).app.versionName);
    }

    private static Intent report(@NonNull Context context, String subject, String body) {
        // The snapshot is read as a directory of files; when it is null or missing, the mail is
        // built with an empty attachment list.
        final File snapshot = LogcatRecorder.snapshot(context);
        String authority = Reporter.getFileProviderAuthority(context);
        final ArrayList<Uri> uris = new ArrayList<>();
        if (snapshot != null && snapshot.exists()) {
            final File[] files = snapshot.listFiles();
            for (File file : files) {
                // Each file must lie under a path the FileProvider exposes, or this throws
                // IllegalArgumentException.
                Uri uri = FileProvider.getUriForFile(context, authority, file);
                uris.add(uri);
            }
        }
        // ACTION_SEND_MULTIPLE is used even with zero or one attachment, and the URI list is
        // always attached.
        Intent gmail = new Intent(Intent.ACTION_SEND_MULTIPLE);
        // The message/rfc822 type limits matching activities to mail clients.
        gmail.setType("message/rfc822");
        gmail.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.universal_extras_debug_email)});
        gmail.putExtra(Intent.EXTRA_TEXT, body);
        gmail.putExtra(Intent.EXTRA_SUBJECT, subject);
        // We need to preserve the permission to the uri, it's important
        gmail.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        gmail.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        PackageManager pm = context.getPackageManager();
        // Every activity that can handle the intent gets an explicit read and write grant for
        // every attachment URI, so whichever app the user picks can open them.
        List<ResolveInfo> resInfoList = pm.queryIntentActivities(gmail, PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo resolveInfo : resInfoList) {
            String packageName = resolveInfo.activityInfo.packageName;
            for (Uri uri : uris) {
                context.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
        }
        return gmail;
    }

    public static Intent dump(@NonNull Context context) {
        // The body is the date string followed by the sections in this order. Each section begins
        // with a blank line and a # header, so the sections stay apart once concatenated.
        return report(context, subject(context, "Report"), new Date().toString() + Reporter.application(context) + Reporter.universal(context) + Reporter.rtcc(context) + Reporter.universalFeatures(context) + Reporter.fcm(context) + Reporter.systemFeatures(context) + Reporter.display(context) + Reporter.device());
    }

    private static Intent crash(@NonNull Context context, @NonNull Thread thread, @NonNull Throwable exception) {
        // Same as dump, with the stack trace and thread sections placed right after the date.
        return report(context, subject(context, "Crash"), new Date().toString() + Reporter.stackTrace(exception) + Reporter.thread(thread) + Reporter.application(context) + Reporter.universal(context) + Reporter.rtcc(context) + Reporter.universalFeatures(context) + Reporter.fcm(context) + Reporter.systemFeatures(context) + Reporter.display(context) + Reporter.device());
    }

    private static String thread(@Nullable Thread thread) {
        StringBuilder report = new StringBuilder("\n\n# THREAD\n");
        if (thread != null) {
            append(report, "id", thread.getId());
            append(report, "name", thread.getName());
            append(report, "priority", thread.getPriority());
            // getThreadGroup returns null once the thread has died, and the group line is then
            // left out.
            if (thread.getThreadGroup() != null) append(report, "groupname", thread.getThreadGroup().getName());
        } else {
            report.append("No broken thread, this might be a silent exception.\n");
        }
        return report.toString();
    }

    private static String stackTrace(@NonNull Throwable exception) {
        StringWriter writer = new StringWriter();
        // printStackTrace also writes the cause chain and any suppressed exceptions into the
        // string.
        exception.printStackTrace(new PrintWriter(writer));
        return "\n\n # STACKTRACE:\n" + writer.toString();
    }

    private static String application(@NonNull Context context) {
        StringBuilder report = new StringBuilder("\n\n# APPLICATION\n");
        // Each field of the app block becomes one key=value line, in the order written.
        Info.App infoApp = Info.get(context).app;

        append(report, "packageName", infoApp.packageName);
        append(report, "buildType", infoApp.buildType);
        append(report, "flavor", infoApp.flavor);
        append(report, "versionName", infoApp.versionName);
        append(report, "versionCode", infoApp.versionCode);
        append(report, "date", infoApp.date);
        append(report, "git", infoApp.git);
        append(report, "installer", infoApp.installer);
        append(report, "appStandbyBucket", infoApp.standbyBucket);
        return report.toString();
    }

    private static String device() {
        StringBuilder report = new StringBuilder("\n\n# DEVICE\n");

        append(report, "model", Build.MODEL);
        append(report, "manufacturer", Build.MANUFACTURER);
        append(report, "brand", Build.BRAND);
        append(report, "product", Build.PRODUCT);
        append(report, "sdk_int", SdkUtilsKt.sdkVersion());
        append(report, "release", Build.VERSION.RELEASE);

        return report.toString();
    }

    private static String display(@NonNull Context context) {
        StringBuilder report = new StringBuilder("\n\n# DISPLAY\n");

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // getSize gives the area available to the app, which may exclude system bars, while
        // getRealMetrics gives the full display. The width/height pair and the
        // widthPixels/heightPixels pair can therefore differ.
        Display display = wm.getDefaultDisplay();
        append(report, "id", display.getDisplayId());
        append(report, "name", display.getName());
        Point point = new Point();
        display.getSize(point);
        append(report, "width", point.x);
        append(report, "height", point.y);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getRealMetrics(displayMetrics);
        // Float values go through the float overload, so a density of 2.75 prints as density=2.75.
        append(report, "density", displayMetrics.density);
        append(report, "densityDpi", displayMetrics.densityDpi);
        append(report, "scaledDensity", displayMetrics.scaledDensity);
        append(report, "widthPixels", displayMetrics.widthPixels);
        append(report, "heightPixels", displayMetrics.heightPixels);
        append(report, "xdpi", displayMetrics.xdpi);
        append(report, "ydpi", displayMetrics.ydpi);
        append(report, "rotation", display.getRotation());
        append(report, "refreshRate", display.getRefreshRate());
        return report.toString();
    }

    private static String systemFeatures(@NonNull Context context) {
        StringBuilder report = new StringBuilder("\n\n# SYSTEM FEATURES\n");
        // Any failure is written into the section as its message, so the rest of the report is
        // still built.
        try {
            PackageManager pm = context.getPackageManager();
            final FeatureInfo[] systemAvailableFeatures = pm.getSystemAvailableFeatures();
            for (FeatureInfo featureInfo : systemAvailableFeatures) {
                report.append(featureInfo.name).append("\n");
            }
        } catch (Throwable throwable) {
            report.append(throwable.getMessage());
        }
        return report.toString();
    }

    private static String universalFeatures(@NonNull Context context) {
        StringBuilder report = new StringBuilder("\n\n# FEATURES\n");

        // Two separate passes over Feature.values(), one collecting features whose isEnabled is
        // true and one collecting those whose isEnabled is false.
        String enabled = findUniversalFeatures(context, true);
        String disabled = findUniversalFeatures(context, false);
        append(report, "enabled", enabled);
        append(report, "disabled", disabled);
        return report.toString();
    }

    private static String findUniversalFeatures(Context context, boolean enabled) {
        StringBuilder f = new StringBuilder();
        ArrayList<String> list = new ArrayList<String>();
        for (Feature feature : Feature.values()) {
            if (feature.isEnabled(context) == enabled) list.add(feature.id());
        }
        // Joins the ids with ", ": ids a, b and c give "a, b, c", and an empty list gives an empty
        // string.
        for (int i = 0; i < list.size(); i++) {
            if (i != 0) f.append(", ");
            f.append(list.get(i));
        }
        return f.toString();
    }

    private static String fcm(@NonNull Context context) {
        StringBuilder report = new StringBuilder("\n\n# FCM\n");
        // Both values are read from Universal.fcm() at report time.
        append(report, "senderId", Universal.fcm().senderId());
        append(report, "token", Universal.fcm().token());
        return report.toString();
    }

    private static String universal(@NonNull Context context) {
        Info.UniversalSdk infoUniversal = Info.get(context).universal;
        StringBuilder report = new StringBuilder("\n\n# UNIVERSAL\n");
        // Status is the enum name reported by the SDK when the report is built; the other lines
        // come from Info.
        append(report, "status", Universal.scenario().status().name());
        append(report, "versionName", infoUniversal.versionName);
        append(report, "versionCode", infoUniversal.versionCode);
        append(report, "date", infoUniversal.date);
        append(report, "git", infoUniversal.git);
        return report.toString();
    }

    private static String rtcc(@NonNull Context context) {
        Info.RtccSdk infoRtcc = Info.get(context).rtcc;
        StringBuilder report = new StringBuilder("\n\n# RTCC\n");
        // As in the universal section, status is read live while the version fields come from
        // Info.
        append(report, "status", Rtcc.instance().status().name());
        append(report, "version", infoRtcc.version);
        append(report, "mucl", infoRtcc.mucl);
        append(report, "date", infoRtcc.date);
        append(report, "git", infoRtcc.git);
        return report.toString();
    }
}
