/* Stand-in for ARCore (com.google.ar:core, not served): a plain device that tracks at once and finds one floor plane. Called members only. */
package com.google.ar.core;

/** A horizontal plane without bounds at height y. */
public class Plane implements Trackable {
    final float y;

    Plane(float y) {
        this.y = y;
    }

    public boolean isPoseInPolygon(Pose pose) {
        return pose.ty() == y;
    }
}
