/*
 * Turns pinch gestures into camera zoom, clamping each requested ratio to the range read from the
 * initial ZoomState.
 */
package com.lanmezo.mediacapture.presenter.views.camera

import android.view.ScaleGestureDetector
import androidx.camera.core.Camera
import androidx.camera.core.ZoomState
import kotlin.math.max
import kotlin.math.min

class ZoomManager(private val camera: Camera, zoomState: ZoomState) :
    ScaleGestureDetector.SimpleOnScaleGestureListener() {

    private var zoomRatio = zoomState.zoomRatio
    private var computedZoom = zoomRatio
    private val minZoomRatio = zoomState.minZoomRatio
    private val maxZoomRatio = zoomState.maxZoomRatio

    override fun onScale(detector: ScaleGestureDetector): Boolean {
        detector.let {
            computedZoom = computeZoom(it.scaleFactor)
            camera.cameraControl.setZoomRatio(computedZoom)
        }
        // The default returns false, so the detector keeps measuring scaleFactor from the
        // gesture's starting span rather than from the previous event.
        return super.onScale(detector)
    }

    override fun onScaleEnd(detector: ScaleGestureDetector) {
        zoomRatio = computedZoom
        super.onScaleEnd(detector)
    }

    /**
     * For example, base 2.0 times factor 1.5 gives 3.0, and with a maximum of 2.5 the result is
     * clamped to 2.5.
     */
    private fun computeZoom(factor: Float) =
        max(min(zoomRatio * factor, maxZoomRatio), minZoomRatio)

}
