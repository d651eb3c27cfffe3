package com.lanmezo.universal.fcm;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.pushnotification.service.PushNotificationService;
import com.lanmezo.universal.Universal;

/**
 * The app's messaging service: hands push messages and new tokens to Universal.fcm(). The push
 * service delivers to one service of an app, so each delivery is handed on to the flows' service.
 */
public class UniversalFcmService extends FirebaseMessagingService {

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        if (intent != null) {
            startService(new Intent(intent).setClass(this, PushNotificationService.class));
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Universal.fcm().onMessageReceived(message);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Universal.fcm().onNewToken(token);
    }
}
