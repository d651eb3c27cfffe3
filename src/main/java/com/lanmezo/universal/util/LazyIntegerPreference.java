/*
 * Stores a nullable Integer under one SharedPreferences key, loading it on first use and writing
 * it back on set.
 */
package com.lanmezo.universal.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Maps a {@link Integer} to the {@link SharedPreferences} using {@link LazyPreference}
 */
public class LazyIntegerPreference extends LazyPreference<Integer> {

    public LazyIntegerPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @Nullable Integer defaultValue) {
        super(sharedPreferences, key, defaultValue);
    }

    @Override
    public Integer init() {
        // A missing key yields defaultValue, possibly null. The 0 fallback only avoids unboxing a
        // null default.
        if (!prefs.contains(key)) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue != null ? defaultValue : 0);
    }

    @NonNull
    @Override
    public SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable Integer value) {
        // Removing the key on null makes a later load return defaultValue instead of a stored
        // number.
        if (value == null) {
            return editor.remove(key);
        }
        return editor.putInt(key, value);
    }
}
