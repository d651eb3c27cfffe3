/*
 * Collects call quality samples for the call step and grades them. AuditService adds one local and
 * remote indicator pair per poll, and the step has enough once SAMPLES_COUNT samples exist.
 * Overall grades use mean minus standard deviation, so unstable quality is penalized, while
 * snapshot grades use only the latest sample.
 */
package com.lanmezo.extras.qos;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.Call;

/**
 * QoS call step.
 */
class AuditStepCall extends AuditStep {

    public static final int TEST_DURATION_SEC = 30;
    public static final int CALL_QUALITY_INDICATORS_DELAY_MILLIS = 500;

    /**
     * 1000 / 500 = 2 samples per second, so SAMPLES_COUNT is 30 * 2 = 60, also used as the list's
     * initial capacity.
     */
    private static final int SAMPLE_PER_SECOND = 1000 / CALL_QUALITY_INDICATORS_DELAY_MILLIS;
    private static final int SAMPLES_COUNT = TEST_DURATION_SEC * SAMPLE_PER_SECOND;

    private final List<Call.QualityIndicator> qualityIndicators = new ArrayList<>(SAMPLES_COUNT);

    private static double mean(int[] values) {
        if (values.length == 0) {
            return 0.0;
        }
        double sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum / values.length;
    }

    /**
     * Integer thresholds: 7 and up succeeds, 5 or 6 warns, lower fails, including the -1 returned
     * when no sample exists.
     */
    @NonNull
    public static Audit.Result snapshotResult(int value) {
        if (value >= 7) {
            return Audit.Result.SUCCESS;
        }
        if (value >= 5) {
            return Audit.Result.WARNING;
        }
        return Audit.Result.FAILURE;
    }

    private static double standardDeviation(int[] values) {
        if (values.length == 0) {
            return 0.0;
        }
        return Math.sqrt(variance(values, mean(values)));
    }

    /**
     * Rounds before applying the same thresholds as snapshotResult, e.g. 6.5 rounds to 7 and
     * succeeds while 6.4 rounds to 6 and warns.
     */
    private Audit.Result stdResult(double value) {
        if (Math.round(value) >= 7) {
            return Audit.Result.SUCCESS;
        }
        if (Math.round(value) >= 5) {
            return Audit.Result.WARNING;
        }
        return Audit.Result.FAILURE;
    }

    /**
     * Population variance, dividing by the sample count rather than count minus one.
     */
    private static double variance(int[] values, double mean) {
        if (values.length == 0) {
            return 0.0;
        }
        double sumOfSquares = 0;
        for (int value : values) {
            double diff = value - mean;
            sumOfSquares += diff * diff;
        }
        return sumOfSquares / values.length;
    }

    public void add(Call.QualityIndicator indicator) {
        qualityIndicators.add(indicator);
    }

    public boolean hasEnoughSamples() {
        return qualityIndicators.size() >= SAMPLES_COUNT;
    }

    @Nullable
    public Call.QualityIndicator lastIndicator() {
        return !qualityIndicators.isEmpty() ? qualityIndicators.get(qualityIndicators.size() - 1) : null;
    }

    public Audit.Result lqiResult() {
        return stdResult(lqiValue());
    }

    /**
     * Returns the local quality indicator value.
     */
    public double lqiValue() {
        int[] values = new int[qualityIndicators.size()];
        for (int i = 0; i < qualityIndicators.size(); i++) {
            values[i] = qualityIndicators.get(i).local;
        }
        // Worked example: locals 8, 8, 6, 6 give mean 7 and standard deviation 1, so the value is
        // 6 and lqiResult is WARNING. With no samples both parts are 0 and the grade is FAILURE.
        return mean(values) - standardDeviation(values);
    }

    public int remainingTime() {
        // Whole seconds left at 2 samples per second with integer division, e.g. 55 samples give
        // (60 - 55) / 2 = 2.
        return (SAMPLES_COUNT - qualityIndicators.size()) / SAMPLE_PER_SECOND;
    }

    @Override
    @NonNull
    public Audit.Result result() {
        // A DONE step fails if either indicator fails, warns if either warns, and succeeds
        // otherwise; an aborted call step counts as a failure.
        switch (status()) {
            case DONE:
                if (status() != Audit.Status.DONE) {
                    return Audit.Result.UNDEFINED;
                }
                Audit.Result lqi = lqiResult();
                Audit.Result rqi = rqiResult();
                if (lqi == Audit.Result.FAILURE || rqi == Audit.Result.FAILURE) {
                    return Audit.Result.FAILURE;
                }
                if (lqi == Audit.Result.WARNING || rqi == Audit.Result.WARNING) {
                    return Audit.Result.WARNING;
                }
                return Audit.Result.SUCCESS;
            case ABORTED:
                return Audit.Result.FAILURE;
            case PENDING:
            case ACTIVE:
            default:
                return Audit.Result.UNDEFINED;
        }
    }

    public Audit.Result rqiResult() {
        return stdResult(rqiValue());
    }

    /**
     * Returns the remote quality indicator value.
     */
    public double rqiValue() {
        int[] values = new int[qualityIndicators.size()];
        for (int i = 0; i < qualityIndicators.size(); i++) {
            values[i] = qualityIndicators.get(i).remote;
        }
        // Same formula as lqiValue, applied to the remote values.
        return mean(values) - standardDeviation(values);
    }

    public Audit.Result snapshotLqiResult() {
        return snapshotResult(snapshotLqiValue());
    }

    public int snapshotLqiValue() {
        Call.QualityIndicator lastIndicator = lastIndicator();
        // -1 while nothing has been sampled, which snapshotResult grades as FAILURE.
        return lastIndicator != null ? lastIndicator.local : -1;
    }

    public Audit.Result snapshotRqiResult() {
        return snapshotResult(snapshotRqiValue());
    }

    public int snapshotRqiValue() {
        Call.QualityIndicator lastIndicator = lastIndicator();
        return lastIndicator != null ? lastIndicator.remote : -1;
    }
}
