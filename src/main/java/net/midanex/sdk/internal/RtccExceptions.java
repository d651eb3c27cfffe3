/*
 * Static factories that return a new NullPointerException, IllegalArgumentException or
 * IllegalStateException carrying the given message. They return the exception rather than throw
 * it, so every call site must write the throw itself.
 */
package net.midanex.sdk.internal;

import androidx.annotation.NonNull;

/**
 * Builds the exceptions the engine throws at its callers.
 */
public final class RtccExceptions {

    private RtccExceptions() {
    }

    @NonNull
    public static NullPointerException newNullPointerException(String message) {
        return new NullPointerException(message);
    }

    @NonNull
    public static IllegalArgumentException newIllegalArgumentException(String message) {
        return new IllegalArgumentException(message);
    }

    @NonNull
    public static IllegalStateException newIllegalStateException(String message) {
        return new IllegalStateException(message);
    }
}
