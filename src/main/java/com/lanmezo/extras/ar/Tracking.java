/*
 * Maps an ARCore camera's tracking state and failure reason into an ArTracking value. updateOrSelf
 * reuses the previous instance when neither field changed, so callers can detect a change by
 * identity. A null camera reads as not tracking with no reason.
 */
package com.lanmezo.extras.ar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.ar.core.Camera;
import com.google.ar.core.TrackingFailureReason;
import com.google.ar.core.TrackingState;
import com.lanmezo.universal.ar.ArTracking;

final class Tracking {
    @Nullable
    private static ArTracking.Reason reason(@Nullable Camera frame) {
        final TrackingFailureReason reason = null != frame ? frame.getTrackingFailureReason() : null;
        // A null reason is treated as NONE; NONE and any unlisted reason map to null.
        switch (null == reason ? TrackingFailureReason.NONE : reason) {
            case EXCESSIVE_MOTION:
                return ArTracking.Reason.EXCESSIVE_MOTION;
            case INSUFFICIENT_FEATURES:
                return ArTracking.Reason.INSUFFICIENT_FEATURES;
            case INSUFFICIENT_LIGHT:
                return ArTracking.Reason.INSUFFICIENT_LIGHT;
            case NONE:
            default:
                return null;
        }
    }

    private static boolean tracking(@Nullable Camera frame) {
        final TrackingState state = null != frame ? frame.getTrackingState() : null;
        return TrackingState.TRACKING == state;
    }

    @NonNull
    public static ArTracking updateOrSelf(@Nullable ArTracking previous, @Nullable Camera frame) {
        // Reasons are compared by identity, so equal constants count as unchanged.
        if (previous != null && previous.tracking == tracking(frame) && previous.reason == reason(frame)) {
            return previous;
        }
        return with(frame);
    }

    private static ArTracking with(@Nullable Camera frame) {
        return new ArTracking(tracking(frame), reason(frame));
    }
}
