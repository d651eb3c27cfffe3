/*
 * Each constant builds a high-priority, auto-cancel notification on the same channel, differing
 * only in text and actions. A notification is identified by its tag plus the channel id, and the
 * tag is the constant name, with the guest's pincode appended for guest-ready, so several guests
 * can wait at once and cancel removes the matching one. Guest-ready notifications carry accept and
 * deny broadcasts holding the GuestReady, which Receiver reads back and hands to the agent.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.fcm.messages.GuestReady;

/**
 * The SDK's system notifications. A guest-ready notification lets the agent accept or deny the
 * guest; {@link Receiver} hands the answer to the agent.
 */
public enum UniversalNotification {
    PING,
    GUEST_READY,
    OVERLAY_PERMISSION_REQUIRED;

    /**
     * Receiver compares the incoming action against these two strings to tell accept from deny.
     */
    private static final String ACTION_ACCEPT = "com.lanmezo.universal.GUEST_READY_ACCEPT";
    private static final String ACTION_DENY = "com.lanmezo.universal.GUEST_READY_DENY";
    /**
     * The GuestReady is stored under its own key and read back with the same key.
     */
    private static final String EXTRA_GUEST_READY = GuestReady.KEY;

    public void show(@NonNull Context context) {
        show(context, null);
    }

    public void show(@NonNull Context context, @Nullable Object event) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, UniversalNotificationChannel.DEFAULT_HIGH.id(context))
                .setSmallIcon(R.drawable.universal_ic_notification)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);
        switch (this) {
            case PING:
                builder.setContentText(context.getText(R.string.universal_notification_ping));
                break;
            case GUEST_READY:
                // The event must be a GuestReady, or this cast fails.
                final GuestReady ready = (GuestReady) event;
                // Ongoing keeps the user from swiping it away; cancel with the same event removes
                // it.
                builder.setContentText(context.getText(R.string.universal_notification_guest_ready))
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setOngoing(true)
                        .addAction(0, context.getText(R.string.universal_dialog_accept), broadcast(context, ACTION_ACCEPT, ready))
                        .addAction(0, context.getText(R.string.universal_dialog_deny), broadcast(context, ACTION_DENY, ready));
                break;
            case OVERLAY_PERMISSION_REQUIRED:
                // The package URI opens the overlay setting for this app directly. Using the
                // ordinal as the request code keeps this PendingIntent apart from the other
                // constants'.
                final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + context.getPackageName()));
                builder.setContentText(context.getText(R.string.universal_notification_overlay_permission))
                        .setContentIntent(PendingIntent.getActivity(context, ordinal(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
                break;
        }
        final Notification notification = builder.build();
        // Every notification uses the same id, so only the tag separates them; showing again with
        // the same tag replaces the existing one.
        NotificationManagerCompat.from(context).notify(tag(event), UniversalNotificationChannel.DEFAULT_HIGH.id(), notification);
    }

    public void cancel(@NonNull Context context) {
        cancel(context, null);
    }

    public void cancel(@NonNull Context context, @Nullable Object event) {
        NotificationManagerCompat.from(context).cancel(tag(event), UniversalNotificationChannel.DEFAULT_HIGH.id());
    }

    @NonNull
    private String tag(@Nullable Object event) {
        // For example, GUEST_READY with pincode 1234 gives "GUEST_READY1234". Any other event, or
        // none, gives just the name.
        return event instanceof GuestReady ? name() + ((GuestReady) event).pincode() : name();
    }

    @NonNull
    private PendingIntent broadcast(@NonNull Context context, @NonNull String action, @NonNull GuestReady ready) {
        final Intent intent = new Intent(context, Receiver.class).setAction(action).putExtra(EXTRA_GUEST_READY, ready);
        // The request code hashes action plus tag, so accept and deny for each guest get separate
        // PendingIntents. FLAG_UPDATE_CURRENT refreshes the extras when the same code comes up
        // again.
        return PendingIntent.getBroadcast(context, (action + tag(ready)).hashCode(), intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Receives the agent's answer to a guest-ready notification.
     */
    public static class Receiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            final GuestReady ready = intent.getParcelableExtra(EXTRA_GUEST_READY);
            // Drops the answer when the extra is missing or Universal.instance() returns null.
            if (ready == null || Universal.instance() == null) {
                return;
            }
            // An action other than accept or deny is ignored.
            if (ACTION_ACCEPT.equals(intent.getAction())) {
                Universal.agent().onGuestReadyAccepted(ready);
            } else if (ACTION_DENY.equals(intent.getAction())) {
                Universal.agent().onGuestReadyDenied(ready);
            }
        }
    }
}
