/*
 * Static helpers for the AR code: shared direction vectors, an ARCore availability check, and the
 * straight-line distance between two points.
 */
package com.lanmezo.extras.ar;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.ar.core.ArCoreApk;
import com.google.ar.sceneform.math.Vector3;

final class ArUtils {
    /**
     * Created once and shared by every caller.
     */
    static final Vector3 BACK = Vector3.back();
    static final Vector3 UP = Vector3.up();
    static final Vector3 RIGHT = Vector3.right();

    private ArUtils() {
    }

    @NonNull
    static ArCoreApk.Availability checkArCoreAvailability(@NonNull Context context) {
        return ArCoreApk.getInstance().checkAvailability(context);
    }

    /** Distance in metres between two world positions. */
    static double distance(@NonNull Vector3 a, @NonNull Vector3 b) {
        // For example, the points (0,0,0) and (3,4,0) are 5 apart.
        return Vector3.subtract(a, b).length();
    }
}
