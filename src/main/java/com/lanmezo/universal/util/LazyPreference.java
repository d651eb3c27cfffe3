/*
 * Binds a lazily loaded value to one SharedPreferences key. Subclasses supply init to read the key
 * and put to write it, while set keeps memory and storage in step.
 */
package com.lanmezo.universal.util;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Maps a value to the {@link SharedPreferences} using {@link Lazy}
 *
 * @param <T> type of the stored value
 */
public abstract class LazyPreference<T> extends Lazy<T> {
    @NonNull
    public final SharedPreferences prefs;
    @NonNull
    public final String key;
    @Nullable
    public final T defaultValue;

    public LazyPreference(@NonNull SharedPreferences sharedPreferences, @NonNull String key, @Nullable T defaultValue) {
        this.prefs = sharedPreferences;
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * Loads the value, possibly the default, and writes it back, so the default becomes stored. It
     * returns this, typed as the caller expects.
     */
    public <P extends LazyPreference<T>> P apply() {
        set(get());
        return (P) this;
    }

    @Override
    @Nullable
    public abstract T init();

    /**
     * Adds this key's write or removal to the editor without applying it; set applies it.
     */
    @NonNull
    public abstract SharedPreferences.Editor put(@NonNull SharedPreferences.Editor editor, @Nullable T value);

    @SuppressLint("CommitPrefEdits")
    @Override
    @CallSuper
    public void set(@Nullable T newValue) {
        // The in-memory value is updated first, then the editor change is queued with apply, which
        // writes to disk in the background.
        super.set(newValue);
        put(prefs.edit(), newValue).apply();
    }
}
