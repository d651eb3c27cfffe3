/*
 * Tracks one audit step's status, starting at PENDING and set by abort, active and done without
 * checking the current state, while each subclass grades its own outcome in result.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;

/**
 * QoS step.
 */
abstract class AuditStep {

    private @NonNull Audit.Status status = Audit.Status.PENDING;

    public void abort() {
        this.status = Audit.Status.ABORTED;
    }

    public void active() {
        this.status = Audit.Status.ACTIVE;
    }

    public void done() {
        this.status = Audit.Status.DONE;
    }

    public boolean is(Audit.Status status) {
        return this.status == status;
    }

    public @NonNull Audit.Status status() {
        return status;
    }

    @NonNull
    public abstract Audit.Result result();
}
