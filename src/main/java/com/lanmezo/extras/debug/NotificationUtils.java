/*
 * Thin static helpers around the system NotificationManager for posting and cancelling
 * notifications and for creating the debug tools' default channel. A private constructor blocks
 * instances.
 */
package com.lanmezo.extras.debug;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.util.UiUtils;

final class NotificationUtils {
    private NotificationUtils() {}

    public static void buildDefaultNotificationChannel(@NonNull Context context) {
        // Notification channels exist from API 26, so older devices skip this step. The channel
        // has low importance with vibration enabled, and its id and name come from string
        // resources.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            NotificationChannel ch = new NotificationChannel(context.getString(R.string.universal_extras_debug_default_notification_channel_id), context.getText(R.string.universal_extras_debug_default_notification_channel_name), NotificationManager.IMPORTANCE_LOW);
            ch.enableVibration(true);
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(ch);
        }
    }

    public static void cancel(@NonNull Context context, int id) {
        getNotificationManager(context).cancel(id);
    }

    public static void cancel(@NonNull Context context, int id, String tag) {
        // A tag and id together identify a notification, so cancelling by id alone does not remove
        // one posted with a tag.
        getNotificationManager(context).cancel(tag, id);
    }

    @Nullable
    public static Bitmap getLargeIcon(@NonNull Context context) {
        // From API 24 no large icon is given (null). Older versions get the application icon as a
        // bitmap.
        if (SdkUtilsKt.isAtLeastSdk24()) {
            return null;
        } else {
            return UiUtils.applicationBitmapIcon(context);
        }
    }

    public static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void notify(@NonNull Context context, @NonNull Notification notification, int id) {
        getNotificationManager(context).notify(id, notification);
    }

    public static void notify(@NonNull Context context, @NonNull Notification notification, int id, @NonNull String tag) {
        getNotificationManager(context).notify(tag, id, notification);
    }
}
