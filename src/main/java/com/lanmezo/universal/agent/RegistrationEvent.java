package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

/**
 * Posted on the bus when Registration of the agent completes.
 */
public class RegistrationEvent {
    @NonNull
    public final Agent agent;

    public RegistrationEvent(@NonNull Agent agent) {
        this.agent = agent;
    }

    @NonNull
    public Agent agent() {
        return agent;
    }
}
