/*
 * Stores a nullable Boolean under one SharedPreferences key, loading it on first use and writing
 * it back on set.
 */
package com.lanmezo.universal.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Maps a {@link Boolean} to the {@link SharedPreferences} using {@link LazyPreference}
 */
public class LazyBooleanPreference extends LazyPreference<Boolean> {

    public LazyBooleanPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @Nullable Boolean defaultValue) {
        super(sharedPreferences, key, defaultValue);
    }

    @Override
    public Boolean init() {
        // A missing key yields defaultValue as is, possibly null. Once the key exists, the
        // non-null fallback only protects the unboxing.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue != null ? defaultValue : false);
    }

    @NonNull
    @Override
    public SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable Boolean value) {
        // null removes the key, so the next load returns defaultValue.
        if (value == null) {
            return editor.remove(key);
        }
        return editor.putBoolean(key, value);
    }
}
