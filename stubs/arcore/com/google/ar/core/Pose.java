/* Stand-in for ARCore (com.google.ar:core, not served): a plain device that tracks at once and finds one floor plane. Called members only. */
package com.google.ar.core;

/** A position in metres (rotation is left out). */
public class Pose {
    private final float tx, ty, tz;

    public Pose(float tx, float ty, float tz) {
        this.tx = tx;
        this.ty = ty;
        this.tz = tz;
    }

    public float tx() { return tx; }
    public float ty() { return ty; }
    public float tz() { return tz; }
}
