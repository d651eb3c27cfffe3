/*
 * Events that describe an audit's lifecycle, each carrying the Audit it concerns. The base
 * constructor is private, so only the nested classes can extend it. Step events also carry the
 * step. Call events store raw lqi and rqi values and turn each into a Result on request through
 * AuditStepCall.snapshotResult. toString returns the same text for every event type.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;

abstract class AuditEvent {

    private @NonNull final Audit audit;

    private AuditEvent(@NonNull Audit audit) {
        this.audit = audit;
    }

    public @NonNull Audit audit() {
        return audit;
    }

    @Override
    public String toString() {
        return "AuditEvent{}";
    }

    public static class Started extends AuditEvent {
        public Started(@NonNull Audit audit) {
            super(audit);
        }
    }

    public static class Finished extends AuditEvent {
        public Finished(@NonNull Audit audit) {
            super(audit);
        }
    }

    public static class Aborted extends AuditEvent {
        public Aborted(@NonNull Audit audit) {
            super(audit);
        }
    }

    public static class Step extends AuditEvent {

        private final @NonNull AuditStep step;

        public Step(@NonNull Audit audit, @NonNull AuditStep step) {
            super(audit);
            this.step = step;
        }

        public @NonNull AuditStep step() {
            return step;
        }

        public static class Call extends Step {

            private final int lqiValue;
            private final int rqiValue;

            public Call(@NonNull Audit audit, @NonNull AuditStepCall step, int lqiValue, int rqiValue) {
                super(audit, step);
                this.lqiValue = lqiValue;
                this.rqiValue = rqiValue;
            }

            public com.lanmezo.extras.qos.Audit.Result lqiResult() {
                return AuditStepCall.snapshotResult(lqiValue);
            }

            public int lqiValue() {
                return lqiValue;
            }

            public com.lanmezo.extras.qos.Audit.Result rqiResult() {
                return AuditStepCall.snapshotResult(rqiValue);
            }

            public int rqiValue() {
                return rqiValue;
            }

            /**
             * The cast cannot fail, because the Call constructor only accepts an AuditStepCall.
             */
            @Override
            public @NonNull AuditStepCall step() {
                return (AuditStepCall) super.step();
            }
        }
    }
}
