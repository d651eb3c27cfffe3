/*
 * Final audit step that rolls the hardware, camera, network and call steps of the shared Audit
 * into one grade. Any FAILURE wins, then any WARNING, otherwise SUCCESS. An UNDEFINED step counts
 * as neither, so it does not lower the outcome.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

class AuditStepResults extends AuditStep {
    private final Audit audit;
    @Nullable
    public String url;

    public AuditStepResults(Audit audit) {
        this.audit = audit;
    }

    public Audit.Result getResultFromPrevious() {
        Audit.Result hardware = this.audit.hardware.result();
        Audit.Result permissions = this.audit.camera.result();
        Audit.Result network = this.audit.network.result();
        Audit.Result call = this.audit.call.result();
        // Example: hardware WARNING, network FAILURE and the rest SUCCESS give FAILURE.
        return (hardware == Audit.Result.FAILURE || permissions == Audit.Result.FAILURE || network == Audit.Result.FAILURE || call == Audit.Result.FAILURE) ? Audit.Result.FAILURE : (hardware == Audit.Result.WARNING || permissions == Audit.Result.WARNING || network == Audit.Result.WARNING || call == Audit.Result.WARNING) ? Audit.Result.WARNING : Audit.Result.SUCCESS;
    }

    @Override
    @NonNull
    public Audit.Result result() {
        switch (status()) {
            case DONE:
                return getResultFromPrevious();
            case ABORTED:
                return Audit.Result.FAILURE;
            default:
                return Audit.Result.UNDEFINED;
        }
    }
}
