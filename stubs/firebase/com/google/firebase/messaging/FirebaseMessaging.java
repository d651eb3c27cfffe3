// Stand-in for Firebase Cloud Messaging's FirebaseMessaging (not served by any registry): the
// device's registration token, one per process run until the push service gives a new one.
package com.google.firebase.messaging;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    /** Set anew when the push service gives the device a new token (FirebaseMessagingService). */
    volatile String token = "fcm-" + UUID.randomUUID();

    @NonNull
    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    @NonNull
    public Task<String> getToken() {
        return Tasks.forResult(token);
    }
}
