package com.lanmezo.universal.scenario;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.scenario.steps.CallStep;
import com.lanmezo.universal.ui.UniversalLoadingActivity;

/**
 * Runs one {@link Scenario} at a time: starting one interrupts the scenario still running. The
 * loading screen shows while a scenario waits for its call; the call step opens the call screen.
 */
public class UniversalScenario {
    @NonNull
    private final Context context;
    @Nullable
    private volatile Scenario scenario;

    public UniversalScenario(@NonNull Context context) {
        this.context = context;
    }

    public void start(@NonNull Scenario scenario) {
        final Scenario current = this.scenario;
        if (current != null && current.is(Scenario.Status.ACTIVE)) {
            current.interrupt();
        }
        this.scenario = scenario;
        UniversalLoadingActivity.start(context);
        scenario.start();
    }

    public void interrupt() {
        final Scenario current = this.scenario;
        if (current != null) {
            current.interrupt();
        }
    }

    /**
     * Brings back the screen of the running scenario: the call screen during a call step, the
     * loading screen before it.
     */
    public void resume() {
        final Scenario current = this.scenario;
        if (current == null || !current.is(Scenario.Status.ACTIVE)) {
            return;
        }
        if (current.step() instanceof CallStep) {
            CallActivity.start(context);
        } else {
            UniversalLoadingActivity.start(context);
        }
    }

    @Nullable
    public Scenario get() {
        return scenario;
    }

    @Nullable
    public Step step() {
        final Scenario current = this.scenario;
        return current != null ? current.step() : null;
    }

    @NonNull
    public Scenario.Status status() {
        final Scenario current = this.scenario;
        return current != null ? current.status() : Scenario.Status.IDLE;
    }

    public boolean is(@NonNull Scenario.Status status) {
        return status() == status;
    }
}
