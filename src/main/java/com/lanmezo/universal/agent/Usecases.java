package com.lanmezo.universal.agent;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Posted on the bus each time the agent's usecases are stored (the list may be null).
 */
public class Usecases {
    @Nullable
    public final List<Usecase> usecases;

    public Usecases(@Nullable List<Usecase> usecases) {
        this.usecases = usecases;
    }

    @Nullable
    public List<Usecase> usecases() {
        return usecases;
    }
}
