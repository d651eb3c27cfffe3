/*
 * Declares the scanning contract: the camera use cases and provider to bind, and startCamera,
 * which sets them up and reports barcodes with horizontal and vertical scale factors through a
 * callback.
 */
package com.lanmezo.codescanner.lib.repository

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import com.google.mlkit.vision.barcode.Barcode
import kotlin.text.Regex

interface CodeScannerRepository {
    val preview: Preview
    val imageAnalysis: ImageAnalysis
    val cameraSelector: CameraSelector
    val cameraProvider: ProcessCameraProvider
    suspend fun startCamera(
        width: Int,
        height: Int,
        regex: Regex?,
        callback: (barcodes: List<Barcode>, scaleX: Float, scaleY: Float) -> Unit
    )
}
