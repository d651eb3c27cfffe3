/*
 * Contract for the OCR camera: exposes the CameraX objects a screen binds, starts and stops the
 * camera, and streams frame analysis.
 */
package com.lanmezo.ocrcapture.lib.repository

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepo
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError
import com.lanmezo.pratik.ProgressResult
import kotlinx.coroutines.flow.Flow

internal interface OcrCaptureRepository {
    val cameraProvider: ProcessCameraProvider
    val cameraSelector: CameraSelector
    val preview: Preview
    val imageAnalysis: ImageAnalysis
    suspend fun startCamera()
    /**
     * The two percentages size the area read in each frame. The flow carries OcrCaptureRepo values
     * or an OcrCaptureRepoError.
     */
    fun startOcrAnalysis(focusWidthPercent: Float, focusHeightPercent: Float): Flow<ProgressResult<OcrCaptureRepo, Unit, OcrCaptureRepoError>>
    fun stopCamera()
}
