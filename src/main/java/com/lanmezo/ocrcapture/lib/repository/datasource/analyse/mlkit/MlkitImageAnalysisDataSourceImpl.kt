/*
 * Runs text recognition on a camera frame and suspends until the recognizer reports back. analyse
 * converts the frame to a bitmap, rotates it upright by the frame's rotation, crops it to the
 * focus percentages and hands it to the recognizer. The success or failure callback then resumes
 * the suspended coroutine with a Result.
 */
package com.lanmezo.ocrcapture.lib.repository.datasource.analyse.mlkit

import android.annotation.SuppressLint
import android.util.Log
import androidx.camera.core.ImageProxy
import com.google.mlkit.vision.common.InputImage
import com.google.mlkit.vision.text.Text
import com.google.mlkit.vision.text.TextRecognizer
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysis
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.extensions.crop
import com.lanmezo.pratik.extensions.rotate
import com.lanmezo.pratik.logs.Logger
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import timber.log.Timber

internal class MlkitImageAnalysisDataSourceImpl(
    private val textRecognizer: TextRecognizer,
) : ImageAnalysisDataSource {

    @SuppressLint("UnsafeOptInUsageError")
    override suspend fun analyse(
        imageProxy: ImageProxy,
        focusWidthPercent: Float,
        focusHeightPercent: Float
    ): Result<ImageAnalysis, ImageAnalysisError> =
        suspendCoroutine { continuation ->
            val mediaImage = imageProxy.image
            // A frame with no underlying image resumes at once with an Unknown error, so the
            // caller never waits on a recognizer call.
            mediaImage?.let {
                val image = it.toBitmap()
                    .rotate(imageProxy.imageInfo.rotationDegrees)
                    .crop(focusWidthPercent, focusHeightPercent)
                // Rotation 0 is passed because the bitmap is already rotated; the cropped bitmap's
                // size becomes the focus rectangle in onSuccess.
                textRecognizer.process(InputImage.fromBitmap(image, 0))
                    .addOnSuccessListener { visionText ->
                        onSuccess(continuation, visionText, image.width, image.height)
                    }.addOnFailureListener { exception ->
                        onFailure(continuation, exception)
                    }
            } ?: continuation.resume(Result.Error(ImageAnalysisError.Unknown))
        }

    private fun onFailure(
        continuation: Continuation<Result<ImageAnalysis, ImageAnalysisError>>,
        exception: Exception
    ) {
        // A logging failure is caught so the continuation below is still resumed; otherwise the
        // caller would stay suspended.
        try {
            Timber.e(exception, "Unable to analyse the image", null)
        } catch (e: Exception) {
            Log.w(Logger.tag, "Unable to log: Unable to analyse the image", e)
        }
        continuation.resume(Result.Error(ImageAnalysisError.Unknown))
    }

    private fun onSuccess(
        continuation: Continuation<Result<ImageAnalysis, ImageAnalysisError>>,
        visionText: Text,
        focusWidth: Int,
        focusHeight: Int
    ) {
        continuation.resume(Result.Success(visionText.toImageAnalysis(focusWidth, focusHeight)))
    }
}
