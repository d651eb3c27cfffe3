/*
 * Runs a foreground service whose visible work is an ongoing, low-priority notification. onCreate
 * registers the channel on API 26+ and calls startForeground. The notification opens the developer
 * options and offers dump-and-send and stop actions. Stop sends ACTION_STOP back to this same
 * service, where onStartCommand turns the permanent notification setting off and drops the
 * foreground notification. start must use startForegroundService on API 26+, and that pairs with
 * the startForeground call in onCreate.
 */
package com.lanmezo.extras.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.pratik.extensions.PendingIntents;
import com.lanmezo.pratik.utils.SdkUtilsKt;

public class PermanentNotificationService extends Service {

    /**
     * Carried by the stop button's intent back to this service and checked in onStartCommand.
     */
    private static final String ACTION_STOP = "PermanentNotificationService.STOP";

    @Override
    public IBinder onBind(Intent intent) {
        // Throws, so any attempt to bind to this service fails; start and stop use start and stop
        // calls only.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        showNotification();
    }

    private void showNotification() {
        if (SdkUtilsKt.isAtLeastSdk26()) {

            NotificationChannel channel = new NotificationChannel(getString(R.string.universal_extras_debug_service_notification_channel_id),
                    getText(R.string.universal_extras_debug_service_notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW);
            // Low importance and no badge keep the persistent entry quiet.
            channel.setShowBadge(false);
            NotificationManager mgr = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mgr.createNotificationChannel(channel);
        }
        Intent intent = new Intent(this, PermanentNotificationService.class);
        intent.setAction(ACTION_STOP);
        // Request code 0 with FLAG_CANCEL_CURRENT cancels the previous stop intent and replaces it
        // each time the notification is built.
        PendingIntent stopPendingIntent = PendingIntents.getCompatPendingIntentService(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);

        Notification notification = new NotificationCompat.Builder(this, getString(R.string.universal_extras_debug_service_notification_channel_id))
                .setCategory(Notification.CATEGORY_SERVICE)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setOngoing(true)
                .setUsesChronometer(true)
                .setAutoCancel(false)
                .setColor(ContextCompat.getColor(this, R.color.universal_colorNotification))
                .setContentTitle(getText(R.string.universal_extras_debug_notification_watchdog_title))
                .setContentText(getText(R.string.universal_extras_debug_notification_watchdog_text))
                .setLargeIcon(NotificationUtils.getLargeIcon(this))
                .setSmallIcon(R.drawable.universal_extras_debug_ic_adb_24dp)
                .setContentIntent(DeveloperOptionsActivity.pendingIntent(this))
                .addAction(R.drawable.universal_extras_debug_ic_inbox_24dp, getText(R.string.universal_extras_debug_notification_watchdog_report), DebugIntentService.dumpAndSend(this))
                .addAction(R.drawable.universal_extras_debug_ic_clear_24dp, getText(R.string.universal_extras_debug_notification_watchdog_stop), stopPendingIntent)
                .setLocalOnly(true)
                .build();
        // Runs from onCreate, so it follows right after start, within the time the platform allows
        // after startForegroundService.
        startForeground(R.id.universal_extras_debug_service_notification_id, notification);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as on a sticky restart, skips the stop branch.
        if (intent != null && ACTION_STOP.equals(intent.getAction())) {
            Debug.instance(this)
                    .permanentNotification().set(false);
            // Removes the notification and leaves the foreground state; this branch does not call
            // stopSelf, so the service itself keeps existing.
            stopForeground(true);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    public static void start(@NonNull Context context) {
        Intent notificationServiceIntent = new Intent(context, PermanentNotificationService.class);
        // From API 26 the service must call startForeground soon after this, which onCreate does.
        if (SdkUtilsKt.isAtLeastSdk26()) context.startForegroundService(notificationServiceIntent);
        else context.startService(notificationServiceIntent);
    }

    public static void stop(@NonNull Context context) {
        Intent notificationServiceIntent = new Intent(context, PermanentNotificationService.class);
        // Works whichever start path was used; onDestroy is not overridden, so no extra cleanup
        // runs.
        context.stopService(notificationServiceIntent);
    }
}
