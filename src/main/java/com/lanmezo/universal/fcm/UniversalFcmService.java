package com.lanmezo.universal.fcm;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.lanmezo.universal.Universal;

/**
 * The app's messaging service: hands push messages and new tokens to Universal.fcm().
 */
public class UniversalFcmService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(@NonNull RemoteMessage message) {
        Universal.fcm().onMessageReceived(message);
    }

    @Override
    public void onNewToken(@NonNull String token) {
        Universal.fcm().onNewToken(token);
    }
}
