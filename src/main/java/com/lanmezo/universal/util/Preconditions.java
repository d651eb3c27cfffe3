package com.lanmezo.universal.util;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Argument checks.
 */
public final class Preconditions {
    private Preconditions() {
    }

    /**
     * @throws NullPointerException with the given message when the reference is null.
     */
    @NonNull
    public static <T> T checkNotNull(@Nullable T reference, @NonNull String message) {
        if (reference == null) {
            throw new NullPointerException(message);
        }
        return reference;
    }
}
