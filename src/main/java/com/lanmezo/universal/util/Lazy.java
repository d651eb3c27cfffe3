package com.lanmezo.universal.util;

import androidx.annotation.CallSuper;
import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Generic thread-safe {@link Lazy} singleton.
 * <p>
 * Implement {@link #init()} and access the object wrapped in {@link #get()}.
 * </p>
 *
 * @param <T> type of the wrapped value
 */
public abstract class Lazy<T> {
    @NonNull
    private final AtomicReference<T> value = new AtomicReference<>();

    @CheckResult
    public final T get() {
        if (value.get() == null) {
            synchronized (this.value) {
                if (value.get() == null) {
                    value.set(init());
                }
            }
        }
        return value.get();
    }

    @Nullable
    public abstract T init();

    @CallSuper
    public void set(@Nullable T newValue) {
        value.set(newValue);
    }
}
