package com.lanmezo.universal.internal.proposition;

import androidx.annotation.NonNull;

/**
 * An offer made to the user during the call; the call screen shows it while it is CREATED.
 */
public class Proposition {

    public enum State {
        CREATED
    }

    @NonNull
    private final State state;

    public Proposition(@NonNull State state) {
        this.state = state;
    }

    public boolean is(@NonNull State state) {
        return this.state == state;
    }
}
