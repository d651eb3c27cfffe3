/*
 * The scanner screen's state. Ready is its only case, so a when over the state is exhaustive with
 * one branch, and adding a case breaks each such when expression until it handles the new case.
 */
package com.lanmezo.codescanner.presenter

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider

sealed class CodeScannerState {
    /**
     * The camera pieces to bind once the permission is granted.
     */
    data class Ready(
        val cameraProvider: ProcessCameraProvider,
        val surfaceProvider: Preview,
        val cameraSelector: CameraSelector,
        val imageAnalysis: ImageAnalysis
    ) : CodeScannerState()
}
