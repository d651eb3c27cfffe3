// Stand-in for Firebase Cloud Messaging's RemoteMessage: a data message as the push service
// delivers it, its data pairs in the intent's extras ("google.sent_time" holds the send time).
package com.google.firebase.messaging;

import android.os.Bundle;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    static final String SENT_TIME = "google.sent_time";

    @NonNull
    private final Bundle bundle;

    public RemoteMessage(@NonNull Bundle bundle) {
        this.bundle = bundle;
    }

    @NonNull
    public Map<String, String> getData() {
        final Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            final Object value = bundle.get(key);
            if (!key.startsWith("google.") && value instanceof String) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public long getSentTime() {
        return bundle.getLong(SENT_TIME);
    }

    @NonNull
    @Override
    public String toString() {
        return "RemoteMessage" + getData();
    }
}
