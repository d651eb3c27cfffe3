/*
 * Carries the camera's tracking flag and an optional reason, which Moshi writes under the names
 * "tracking" and "reason", with each reason as a hyphenated string.
 */
package com.lanmezo.universal.ar;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

/**
 * The AR camera's tracking state, sent to the console when it changes.
 */
public class ArTracking {

    public enum Reason {
        @Json(name = "excessive-motion") EXCESSIVE_MOTION,
        @Json(name = "insufficient-features") INSUFFICIENT_FEATURES,
        @Json(name = "insufficient-light") INSUFFICIENT_LIGHT
    }

    @Json(name = "tracking")
    public final boolean tracking;

    /**
     * Null when no reason is given; the constructor accepts any reason with either flag value and
     * checks neither.
     */
    @Json(name = "reason")
    @Nullable
    public final Reason reason;

    public ArTracking(boolean tracking, @Nullable Reason reason) {
        this.tracking = tracking;
        this.reason = reason;
    }
}
