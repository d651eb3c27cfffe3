/*
 * Keeps the process in the foreground while a scenario step is bound to it. onCreate starts the
 * foreground state with an ongoing notification, onBind gives steps a Binder that returns this
 * instance, and updateNotification reposts under the same id so the text follows the scenario. The
 * text is chosen again from the current step and the Rtcc call and ACD state each time a
 * notification is built.
 */
package com.lanmezo.universal.scenario;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.UniversalNotificationChannel;
import com.lanmezo.universal.scenario.steps.CallStep;

import net.midanex.sdk.AcdModule;
import net.midanex.sdk.Rtcc;

/**
 * The foreground service the steps bind while a scenario runs, so the process keeps its call when
 * the screens go away. Its notification says what the scenario waits for.
 */
public class ScenarioService extends Service {
    /**
     * One fixed id, so startForeground and updateNotification replace the same notification
     * instead of adding new ones.
     */
    private static final int NOTIFICATION_ID = 0x5CE0;

    private final Binder binder = new Binder();

    public class Binder extends android.os.Binder {
        @NonNull
        public ScenarioService service() {
            return ScenarioService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startForeground(NOTIFICATION_ID, notification());
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onDestroy() {
        // Passing true also removes the notification when the service goes away.
        stopForeground(true);
        super.onDestroy();
    }

    /**
     * Shows the scenario's current state in the notification.
     */
    public void updateNotification() {
        NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notification());
    }

    @NonNull
    private Notification notification() {
        final AcdModule.Request request = Rtcc.instance().acd().get();
        final CharSequence text;
        // The order of checks matters: an active call during a CallStep wins over a queue
        // position. Anything else, including a ready ACD request or no request, shows loading.
        if (Universal.scenario().step() instanceof CallStep && Rtcc.instance().call().get() != null) {
            text = getText(R.string.universal_notification_call);
        } else if (request != null && !request.isReady()) {
            // The queue index is the format argument; for example, index 3 puts 3 into the string.
            text = getString(R.string.universal_notification_queue, request.index());
        } else {
            text = getText(R.string.universal_notification_loading);
        }
        // Ongoing so the user cannot swipe it away while the service is in the foreground. With no
        // content intent, tapping it opens nothing.
        return new NotificationCompat.Builder(this, UniversalNotificationChannel.SCENARIO.id(this))
                .setSmallIcon(R.drawable.universal_ic_notification)
                .setContentTitle(getApplicationInfo().loadLabel(getPackageManager()))
                .setContentText(text)
                .setOngoing(true)
                .setContentIntent(null)
                .build();
    }
}
