/*
 * Handles only the dump-and-send action. dumpAndSend builds the PendingIntent that triggers it.
 * onHandleIntent runs on the service's worker thread, closes system dialogs and opens a chooser
 * for the Reporter's dump.
 */
package com.lanmezo.extras.debug;

import android.app.IntentService;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.extensions.PendingIntents;

/**
 * Builds the dump report off the main thread and opens the mail app with it.
 */
public class DebugIntentService extends IntentService {
    private static final String ACTION_DUMP_AND_SEND = "DebugIntentService.DUMP_AND_SEND";

    public DebugIntentService() {
        super("DebugIntentService");
    }

    public static PendingIntent dumpAndSend(@NonNull Context context) {
        Intent intent = new Intent(context, DebugIntentService.class).setAction(ACTION_DUMP_AND_SEND);
        // Uses request code 0 with FLAG_UPDATE_CURRENT, so repeated calls reuse one PendingIntent
        // and update its extras.
        return PendingIntents.getCompatPendingIntentService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null && ACTION_DUMP_AND_SEND.equals(intent.getAction())) {
            // Closes open system dialogs, such as the notification shade, so the chooser appears
            // on top.
            sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
            // FLAG_ACTIVITY_NEW_TASK is needed because a service has no activity task to start
            // into.
            startActivity(Intent.createChooser(Reporter.dump(this), null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
