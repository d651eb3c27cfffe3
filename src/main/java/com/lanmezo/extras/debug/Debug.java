/*
 * Holds the developer options state as a process-wide singleton created lazily from the
 * application Context. It keeps a static logger and the permanent notification switch, which is
 * read from the default SharedPreferences and is off by default.
 */
package com.lanmezo.extras.debug;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

import com.lanmezo.universal.util.LazyBooleanPreference;

import net.midanex.sdk.util.OldLogger;

/**
 * Developer options state: the logger of this module and the stored permanent notification switch.
 */
public final class Debug {
    static final String KEY_PERMANENT_NOTIFICATION = "universal_extras_debug_permanent_notification";

    private static final OldLogger logger = OldLogger.get("DEBUG");
    /**
     * Guarded by the class lock, through the synchronized instance method.
     */
    private static Debug instance;

    @NonNull
    private final LazyBooleanPreference permanentNotification;

    private Debug(@NonNull Context context) {
        permanentNotification = new LazyBooleanPreference(PreferenceManager.getDefaultSharedPreferences(context), KEY_PERMANENT_NOTIFICATION, false);
    }

    public static OldLogger logger() {
        return logger;
    }

    public static synchronized Debug instance(@NonNull Context context) {
        if (instance == null) {
            // Uses the application Context, so the singleton keeps no activity alive; the first
            // caller's Context decides which preferences it uses.
            instance = new Debug(context.getApplicationContext());
        }
        return instance;
    }

    @NonNull
    public LazyBooleanPreference permanentNotification() {
        return permanentNotification;
    }
}
