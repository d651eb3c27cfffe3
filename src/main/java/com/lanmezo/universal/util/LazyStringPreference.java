/*
 * Stores a nullable String under one SharedPreferences key, loading it on first use and writing it
 * back on set.
 */
package com.lanmezo.universal.util;

import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Maps a {@link String} to the {@link SharedPreferences} using {@link LazyPreference}
 */
public class LazyStringPreference extends LazyPreference<String> {

    public LazyStringPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @Nullable String defaultValue) {
        super(sharedPreferences, key, defaultValue);
    }

    @Override
    public String init() {
        // getString already returns defaultValue for a missing key, so no contains check is
        // needed.
        return this.prefs.getString(this.key, this.defaultValue);
    }

    @NonNull
    @Override
    public SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable String value) {
        // SharedPreferences treats putString with null like remove, so clearing the value needs no
        // separate branch.
        return editor.putString(key, value);
    }
}
