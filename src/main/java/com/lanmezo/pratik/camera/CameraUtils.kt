/*
 * Finds JPEG output sizes and checks whether a camera can be used, through the Camera2
 * CameraManager obtained from the app component's context. getClosestSize by default asks
 * getOutputSizes, which relies on getSelectedCamera to find the first camera with the requested
 * lens facing and read its stream configuration map. isCameraAvailable is separate: it keeps only
 * backward-compatible cameras, looks for one with the wanted facing, and turns a
 * CameraAccessException into a logged false.
 */
package com.lanmezo.pratik.camera

import android.content.Context
import android.graphics.ImageFormat
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.params.StreamConfigurationMap
import android.util.Log
import android.util.Size
import com.lanmezo.core.lanmeZoComponent
import com.lanmezo.pratik.logs.Logger
import timber.log.Timber

/**
 * Sorts by how far each size's longer side is from maxSize and takes the nearest. For maxSize
 * 1920, 1920x1080 (distance 0) beats 1280x720 (640) and 4000x3000 (2080). The sort is stable, so
 * equal distances keep array order. A null array gives null, and the default argument queries the
 * camera service on every call that omits it.
 */
internal fun getClosestSize(
    sizeArray: Array<Size>? = getOutputSizes(),
    maxSize: Int
) = sizeArray
    ?.sortedWith { size1, size2 ->
        compareValues(
            kotlin.math.abs(kotlin.math.max(size1.width, size1.height) - maxSize),
            kotlin.math.abs(kotlin.math.max(size2.width, size2.height) - maxSize)
        )
    }
    ?.first()

/**
 * Output sizes available for JPEG capture on the camera facing [lensFacing].
 */
private fun getOutputSizes(lensFacing: Int = CameraCharacteristics.LENS_FACING_BACK) =
    lanmeZoComponent
        .context()
        .getSystemService(Context.CAMERA_SERVICE)
        .let { it as CameraManager }
        .let { getSelectedCamera(lensFacing, it) }
        ?.getOutputSizes(ImageFormat.JPEG)

/**
 * The lazy sequence fetches characteristics one camera at a time and stops at the first match.
 * Null means no camera has that facing or the match reports no configuration map.
 */
private fun getSelectedCamera(lensFacing: Int, manager: CameraManager): StreamConfigurationMap? =
    manager.cameraIdList
        .asSequence()
        .map { cameraId ->
            manager.getCameraCharacteristics(cameraId)
        }
        .firstOrNull {
            // A camera that reports no LENS_FACING counts as a non-match.
            it.get(CameraCharacteristics.LENS_FACING)
                ?.let { facing -> facing == lensFacing }
                ?: false
        }?.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)

/**
 * filter runs eagerly over every camera id, so each kept id has its characteristics read twice.
 * Only CameraAccessException is caught; any other exception reaches the caller.
 */
fun isCameraAvailable(facing: Int = CameraCharacteristics.LENS_FACING_BACK) = try {
    lanmeZoComponent
        .context()
        .getSystemService(Context.CAMERA_SERVICE)
        .let { it as CameraManager }
        .let { cManager ->
            cManager
                .cameraIdList
                .filter { id ->
                    cManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES)
                        ?.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_BACKWARD_COMPATIBLE) ?: false
                }.firstOrNull { id ->
                    cManager.getCameraCharacteristics(id)
                        .get(CameraCharacteristics.LENS_FACING)
                        ?.let { it == facing } ?: false
                }?.let {
                    // The Camera exist and can be used
                    true
                } ?: run {
                    // The camera doesn't exist so it can not be used
                    false
                }
        }
} catch (e: CameraAccessException) {
    // If the exception has no message, nothing is logged and the result is still false.
    e.message?.let { message ->
        try {
            // If Timber itself throws, the message goes to the platform log instead.
            Timber.e(null as Throwable?, message, null)
        } catch (logException: Exception) {
            Log.e(Logger.tag, "Unable to log: $message", logException)
        }
    }
    // An error occurs with the Camera, so it is not reliable
    false
}
