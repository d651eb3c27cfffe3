// Stand-in for Firebase Analytics (not served by any registry): collection can be switched on or
// off; nothing is sent anywhere.
package com.google.firebase.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

public class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private boolean collectionEnabled;

    @NonNull
    public static synchronized FirebaseAnalytics getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        this.collectionEnabled = enabled;
    }
}
