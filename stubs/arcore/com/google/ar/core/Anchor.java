/* Stand-in for ARCore (com.google.ar:core, not served): a plain device that tracks at once and finds one floor plane. Called members only. */
package com.google.ar.core;

public class Anchor {
    private final Pose pose;
    private TrackingState state = TrackingState.TRACKING;

    Anchor(Pose pose) {
        this.pose = pose;
    }

    public Pose getPose() {
        return pose;
    }

    public TrackingState getTrackingState() {
        return state;
    }

    public void detach() {
        state = TrackingState.STOPPED;
    }
}
