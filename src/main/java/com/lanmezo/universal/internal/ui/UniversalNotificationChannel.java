/*
 * Declares the SDK's three notification channels, each pairing a notification id with a channel
 * id, a string resource for its shown name and an importance level. Callers read the notification
 * id from id() and the channel id from id(Context). id(Context) registers the channel first, so a
 * notification built with that channel id has a channel to post to.
 */
package com.lanmezo.universal.internal.ui;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import com.lanmezo.universal.R;

/**
 * The SDK's notification channels, each with the id of the notification it shows.
 */
public enum UniversalNotificationChannel {
    DEFAULT_HIGH(0x5C01, "universal_default_high", R.string.universal_notification_channel_default, NotificationManager.IMPORTANCE_HIGH),
    OFFLINE_MEDIA_UPLOADER(0x5C02, "universal_offline_media_uploader", R.string.universal_notification_channel_uploader, NotificationManager.IMPORTANCE_LOW),
    SCENARIO(0x5C03, "universal_scenario", R.string.universal_notification_channel_scenario, NotificationManager.IMPORTANCE_LOW);

    private final int id;
    @NonNull
    private final String channelId;
    @StringRes
    private final int name;
    private final int importance;

    UniversalNotificationChannel(int id, @NonNull String channelId, @StringRes int name, int importance) {
        this.id = id;
        this.channelId = channelId;
        this.name = name;
        this.importance = importance;
    }

    /**
     * @return the id of the channel's notification.
     */
    public int id() {
        return id;
    }

    /**
     * @return the channel's id, the channel created first.
     */
    @NonNull
    public String id(@NonNull Context context) {
        // Creating the channel first means any caller that only asks for the channel id also gets
        // the channel registered.
        create(context);
        return channelId;
    }

    public void create(@NonNull Context context) {
        // Notification channels exist only from Android O (API 26). Below it nothing is
        // registered, and id(Context) still returns the channel id.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // An existing channel with this id is left as it is, so a changed name or importance
            // here does not reach a device where the channel was already created. A null manager
            // creates nothing.
            if (manager != null && manager.getNotificationChannel(channelId) == null) {
                manager.createNotificationChannel(new NotificationChannel(channelId, context.getString(name), importance));
            }
        }
    }
}
