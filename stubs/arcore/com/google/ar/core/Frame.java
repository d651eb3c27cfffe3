/* Stand-in for ARCore (com.google.ar:core, not served): a plain device that tracks at once and finds one floor plane. Called members only. */
package com.google.ar.core;

import android.view.MotionEvent;

import java.util.Collections;
import java.util.List;

public class Frame {
    /** The floor, 1 m below the camera. */
    static final Plane FLOOR = new Plane(-1f);
    private final Camera camera = new Camera();

    public Camera getCamera() {
        return camera;
    }

    /** A tap hits the floor: one screen pixel is one millimetre on it. */
    public List<HitResult> hitTest(MotionEvent event) {
        return Collections.singletonList(new HitResult(FLOOR, new Pose(event.getX() / 1000f, FLOOR.y, -event.getY() / 1000f)));
    }
}
