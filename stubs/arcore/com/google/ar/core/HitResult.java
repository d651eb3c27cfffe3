/* Stand-in for ARCore (com.google.ar:core, not served): a plain device that tracks at once and finds one floor plane. Called members only. */
package com.google.ar.core;

public class HitResult {
    private final Trackable trackable;
    private final Pose pose;

    HitResult(Trackable trackable, Pose pose) {
        this.trackable = trackable;
        this.pose = pose;
    }

    public Trackable getTrackable() {
        return trackable;
    }

    public Pose getHitPose() {
        return pose;
    }

    public Anchor createAnchor() {
        return new Anchor(pose);
    }
}
