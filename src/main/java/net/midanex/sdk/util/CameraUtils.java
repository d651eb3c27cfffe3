/*
 * Computes the clockwise rotation a camera preview needs, from the camera's mounting orientation
 * and the display's current rotation.
 */
package net.midanex.sdk.util;

import android.view.Display;
import android.view.Surface;

import androidx.annotation.NonNull;

import net.midanex.sdk.VideoModule;

/**
 * Camera orientation helpers.
 */
public final class CameraUtils {

    private CameraUtils() {
    }

    /**
     * @return the clockwise rotation, in degrees, that turns this camera's pictures upright on
     * the display.
     */
    public static int getInternalPreviewCorrection(@NonNull VideoModule.CameraSource source, @NonNull Display display) {
        int degrees;
        switch (display.getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
                break;
        }
        if (source.isFront()) {
            // Front camera: the sum is taken mod 360 and subtracted from 360, and the outer % 360
            // turns 360 back into 0. Orientation 270 with the display at 90 gives (360 - 0) % 360
            // = 0; orientation 270 at 0 gives 90.
            return (360 - (source.orientation + degrees) % 360) % 360;
        }
        // Back camera: adding 360 keeps the operand non-negative for a non-negative orientation.
        // Orientation 90 with the display at 270 gives (90 - 270 + 360) % 360 = 180.
        return (source.orientation - degrees + 360) % 360;
    }
}
