package com.lanmezo.universal.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;

/**
 * Helpers of the SDK screens and of the deep links.
 */
public final class Utils {
    private Utils() {
    }

    /**
     * Keeps the call's pictures out of screenshots and of the recent-apps thumbnails.
     */
    public static void applySecureFlag(@NonNull Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    public static void copyToClipboard(@NonNull Context context, @Nullable CharSequence text) {
        final ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(null, text));
        }
    }

    /**
     * @return the class named by the application's meta-data under key, or null when the key is
     * absent or names no class.
     */
    @Nullable
    public static Class<? extends Activity> extractActivityClassFromMetaData(@NonNull Context context, @NonNull String key) {
        try {
            final ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            final Bundle metaData = info.metaData;
            final String name = metaData != null ? metaData.getString(key) : null;
            return name != null ? Class.forName(name).asSubclass(Activity.class) : null;
        } catch (PackageManager.NameNotFoundException | ClassNotFoundException e) {
            Universal.logger().e(e);
            return null;
        }
    }

    public static boolean isLaunchedFromRecents(@NonNull Activity activity) {
        return (activity.getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
    }

    /**
     * Asks the user to confirm, then ends the scenario and its call.
     */
    public static void promptHangup(@NonNull Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.universal_dialog_hangup)
                .setPositiveButton(R.string.universal_dialog_accept, (dialog, which) -> Universal.stop())
                .setNegativeButton(R.string.universal_dialog_deny, null)
                .show();
    }

    /**
     * Shows the toast on the UI thread, whichever thread asks.
     */
    public static void safeToast(@NonNull Context context, int duration, @StringRes int resId) {
        Universal.uiHandler().post(() -> Toast.makeText(context, resId, duration).show());
    }

    /**
     * Opens the application's launcher activity.
     */
    public static void startLaunchIntent(@NonNull Context context) {
        final Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** A byte count for people to read, as the engine writes its traffic ("1.5 KB"). */
    public static String bytes2size(long bytes) {
        return net.midanex.sdk.Call.Traffic.bytes2size(bytes);
    }
}
