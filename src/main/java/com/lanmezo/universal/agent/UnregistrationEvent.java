package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

/**
 * Posted on the bus when Unregistration of the agent completes.
 */
public class UnregistrationEvent {
    @NonNull
    public final Agent agent;

    public UnregistrationEvent(@NonNull Agent agent) {
        this.agent = agent;
    }

    @NonNull
    public Agent agent() {
        return agent;
    }
}
