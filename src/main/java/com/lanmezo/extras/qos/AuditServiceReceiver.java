/*
 * Receives the stop action of the audit's notification and aborts the running audit.
 */
package com.lanmezo.extras.qos;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.extensions.PendingIntents;

/**
 * Stop action of the audit's notification.
 */
public class AuditServiceReceiver extends BroadcastReceiver {
    private static final String ACTION_STOP = "AuditServiceReceiver.STOP";

    /**
     * The explicit class target and fixed request code 0 with FLAG_UPDATE_CURRENT make every call
     * return the same broadcast PendingIntent.
     */
    public static PendingIntent stop(@NonNull Context context) {
        Intent intent = new Intent(context, AuditServiceReceiver.class).setAction(ACTION_STOP);
        return PendingIntents.getCompatPendingIntentBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored.
        if (ACTION_STOP.equals(intent.getAction())) {
            AuditService.abort(context);
        }
    }
}
