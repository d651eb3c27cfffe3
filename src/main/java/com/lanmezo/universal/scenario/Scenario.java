package com.lanmezo.universal.scenario;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

/**
 * A chain of {@link Step}s run one after the other: each step names the next one when it
 * succeeds. The scenario is ACTIVE from its start until a step ends without a next one, fails or
 * is interrupted; each change of status is posted as a {@link StatusEvent}.
 */
public class Scenario {
    public enum Status {
        IDLE, ACTIVE, ENDED
    }

    /**
     * Posted on the bus when a scenario changes status.
     */
    public static class StatusEvent {
        @NonNull
        private final Scenario scenario;
        @NonNull
        private final Status status;

        public StatusEvent(@NonNull Scenario scenario, @NonNull Status status) {
            this.scenario = scenario;
            this.status = status;
        }

        @NonNull
        public Scenario scenario() {
            return scenario;
        }

        @NonNull
        public Status status() {
            return status;
        }

        @NonNull
        @Override
        public String toString() {
            return "StatusEvent{status=" + status + ", scenario=" + scenario + '}';
        }
    }

    @Nullable
    private volatile Step step;
    @NonNull
    private volatile Status status = Status.IDLE;
    private boolean interrupted;

    private Scenario(@NonNull Step step) {
        this.step = step;
    }

    @NonNull
    public static Scenario with(@NonNull Step step) {
        return new Scenario(step);
    }

    @Nullable
    public Step step() {
        return step;
    }

    @NonNull
    public Status status() {
        return status;
    }

    public boolean is(@NonNull Status status) {
        return this.status == status;
    }

    /**
     * Runs the first step. A scenario runs once.
     */
    void start() {
        if (status != Status.IDLE) {
            return;
        }
        Universal.register(this);
        setStatus(Status.ACTIVE);
        runStep(step);
    }

    /**
     * Interrupts the current step; the scenario ends when the step has ended.
     */
    public void interrupt() {
        final Step step = this.step;
        if (status != Status.ACTIVE || step == null) {
            return;
        }
        interrupted = true;
        step.interrupt();
    }

    void onStepEnded(@NonNull Step ended, @Nullable Step next) {
        if (ended != step) {
            return;
        }
        if (next != null && !interrupted) {
            step = next;
            runStep(next);
        } else {
            Universal.unregister(this);
            setStatus(Status.ENDED);
        }
    }

    /**
     * A step asked to interrupt while the engine was still connected waits for it to be idle:
     * it is then asked again.
     */
    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        final Step step = this.step;
        if (interrupted && status == Rtcc.Status.IDLE && step != null && step.is(Step.State.ACTIVE)) {
            step.interrupt();
        }
    }

    private void runStep(@NonNull Step step) {
        Universal.logger().i("Scenario runs %s", step);
        step.start(this);
    }

    private void setStatus(@NonNull Status status) {
        this.status = status;
        Rtcc.instance().bus().post(new StatusEvent(this, status));
    }

    @NonNull
    @Override
    public String toString() {
        return "Scenario{status=" + status + ", step=" + step + '}';
    }
}
