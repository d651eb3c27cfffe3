package com.lanmezo.universal.preferences;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import com.lanmezo.universal.util.LazyStringPreference;

/**
 * A {@link String} stored in {@link SharedPreferences}, null when unset.
 */
public class StringPreference extends LazyStringPreference {
    public StringPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String key) {
        super(sharedPreferences, key, null);
    }
}
