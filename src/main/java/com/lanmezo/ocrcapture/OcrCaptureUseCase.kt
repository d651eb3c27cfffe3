/*
 * Wraps the OCR repository for the capture screen. getCamera bundles the repository's camera
 * provider, selector, preview and image analysis into a Camera, with one viewport sized to the
 * preview. startAnalysis turns the repository's analysis flow into a flow of text: each progress
 * item becomes the first line of the block nearest the focus center, or null. Repository errors
 * become OcrCaptureError. startCamera and stopCamera pass straight through to the repository.
 */
package com.lanmezo.ocrcapture

import android.annotation.SuppressLint
import android.util.Log
import android.util.Rational
import androidx.camera.core.UseCaseGroup
import androidx.camera.core.ViewPort
import com.lanmezo.ocrcapture.item.Camera
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.ocrcapture.lib.repository.OcrCaptureRepository
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepo
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError
import com.lanmezo.pratik.ProgressResult
import com.lanmezo.pratik.extensions.center
import com.lanmezo.pratik.extensions.distanceFrom
import com.lanmezo.pratik.extensions.firstLine
import com.lanmezo.pratik.logs.Logger
import javax.inject.Inject
import kotlinx.coroutines.flow.map
import timber.log.Timber

internal class OcrCaptureUseCase @Inject constructor(
    private val ocrCaptureRepository: OcrCaptureRepository
) {
    // Returns the text of the block whose center is closest to the focus center
    private fun getMostCenteredBlock(ocrCaptureRepo: OcrCaptureRepo): String? {
        val focusCenter = ocrCaptureRepo.focus.center()
        // Marks that some block has already been measured, so the first measured block is always
        // taken. Without it, no distance could beat the initial 0.0.
        var isNearestBlockInitialized = false
        var minDistance = 0.0
        var closestText: String? = null
        ocrCaptureRepo.blocks.forEach { block ->
            val blockCenter = block.boundingBox?.center()
            isNearestBlockInitialized = if(blockCenter == null) {
                try {
                    // Any exception thrown while logging is caught and sent to android.util.Log
                    // instead, so a block without a box does not end the scan.
                    Timber.w(null as Throwable?, "OCR capture doesn't have a boundingBox", null)
                } catch (e: Exception) {
                    Log.w(Logger.tag, "Unable to log: OCR capture doesn't have a boundingBox", e)
                }
                isNearestBlockInitialized
            } else {
                val distance = blockCenter.distanceFrom(focusCenter)
                val (isInitialized, newMinDistance, newClosestText) =
                    if (isNearestBlockInitialized && distance >= minDistance) {
                        Triple(true, minDistance, closestText)
                    } else {
                        Triple(true, distance, block.text)
                    }
                minDistance = newMinDistance
                closestText = newClosestText
                isInitialized
            }
        }
        return closestText
    }

    @SuppressLint("UnsafeOptInUsageError")
    fun getCamera(width: Int, height: Int, screenRotation: Int) : Camera {
        val cameraProvider = ocrCaptureRepository.cameraProvider
        val cameraSelector = ocrCaptureRepository.cameraSelector
        val preview = ocrCaptureRepository.preview
        // Preview and analysis sit in one group with a viewport of ratio width:height at the given
        // rotation, so CameraX crops both use cases the same way.
        val group: UseCaseGroup = UseCaseGroup.Builder()
            .addUseCase(ocrCaptureRepository.preview)
            .addUseCase(ocrCaptureRepository.imageAnalysis)
            .setViewPort(
                ViewPort.Builder(Rational(width, height), screenRotation)
                    .build()
            )
            .build()
        return Camera(
            cameraProvider = cameraProvider,
            cameraSelector = cameraSelector,
            preview = preview,
            useCaseGroup = group
        )
    }

    /**
     * Converts one repository item: Progress keeps only the first line of the most centered block,
     * and Error goes through toOcrCaptureError. Success is not expected: it throws
     * IllegalArgumentException, which ends the mapped flow with that exception.
     */
    private val ProgressResult<OcrCaptureRepo, Unit, OcrCaptureRepoError>.preprocessedError: ProgressResult<String?, Unit, OcrCaptureError>
        get() = when(this) {
            is ProgressResult.Progress -> { ProgressResult.Progress(getMostCenteredBlock(progress)?.firstLine) }
            is ProgressResult.Success -> throw IllegalArgumentException()
            is ProgressResult.Error -> ProgressResult.Error(error.toOcrCaptureError())
        }

    /**
     * The focus percentages are passed through unchanged, and each emitted item is converted as it
     * is collected.
     */
    fun startAnalysis(focusWidthPercent: Float, focusHeightPercent : Float) =
        ocrCaptureRepository.startOcrAnalysis(focusWidthPercent, focusHeightPercent).map {
            it.preprocessedError
        }

    suspend fun startCamera() {
        ocrCaptureRepository.startCamera()
    }

    fun stopCamera() {
        ocrCaptureRepository.stopCamera()
    }
}
