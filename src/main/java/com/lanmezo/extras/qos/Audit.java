/*
 * Audit holds four check steps and a results step that is built with a reference back to this
 * audit. The audit's overall result comes entirely from that results step.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;

class Audit extends AuditStep {

    public enum Status {
        PENDING, ACTIVE, DONE, ABORTED;
    }

    public enum Result {
        UNDEFINED, SUCCESS, WARNING, FAILURE
    }

    public final AuditStepHardware hardware = new AuditStepHardware();
    public final AuditStepCamera camera = new AuditStepCamera();
    public final AuditStepNetwork network = new AuditStepNetwork();
    public final AuditStepCall call = new AuditStepCall();
    public final AuditStepResults results = new AuditStepResults(this);

    /**
     * The current step, if set; no code in this class assigns it.
     */
    public AuditStep step;

    @Override
    @NonNull
    public Result result() {
        return results.result();
    }
}
