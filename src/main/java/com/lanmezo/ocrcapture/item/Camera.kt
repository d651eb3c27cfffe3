/*
 * Bundles the CameraX provider, camera selector, preview and use case group so they travel
 * together as one value with read-only fields.
 */
package com.lanmezo.ocrcapture.item

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider

data class Camera(
    val cameraProvider: ProcessCameraProvider,
    val cameraSelector: CameraSelector,
    val preview: Preview,
    val useCaseGroup: UseCaseGroup
)
