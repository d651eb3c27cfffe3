package com.lanmezo.universal.fcm;

import androidx.annotation.Nullable;

/**
 * Posted on the bus when the stored FCM token changes.
 */
public class FcmTokenUpdateEvent {
    @Nullable
    public final String token;

    public FcmTokenUpdateEvent(@Nullable String token) {
        this.token = token;
    }
}
