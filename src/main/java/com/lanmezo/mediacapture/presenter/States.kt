/*
 * The states the media capture screen renders: which sources are offered, gallery loading, camera
 * readiness with its CameraX objects, which capture buttons to show, and preview progress.
 */
package com.lanmezo.mediacapture.presenter

import androidx.camera.core.CameraSelector
import androidx.camera.core.Preview
import androidx.camera.core.UseCaseGroup
import androidx.camera.lifecycle.ProcessCameraProvider
import com.lanmezo.mediacapture.domain.entities.Media

internal sealed class MediaCaptureState {
    data class MultiChoice(val sources: List<Source>) : MediaCaptureState()
    object CameraOnly : MediaCaptureState()
    object GalleryPhotoOnly : MediaCaptureState()
    object GalleryVideoOnly : MediaCaptureState()
}

internal sealed class GalleryState {
    object Pending : GalleryState()
    data class Loaded(val medias: List<Media>) : GalleryState()
}

internal sealed class CameraState {
    object Pending : CameraState()
    /**
     * Holds everything needed to bind the camera: the provider, the chosen lens, the preview use
     * case and the group of use cases bound together.
     */
    data class Ready(
        val cameraProvider: ProcessCameraProvider,
        val cameraSelector: CameraSelector,
        val preview: Preview,
        val useCaseGroup: UseCaseGroup
    ) : CameraState()
}

internal enum class CameraAction {
    TAKE_PHOTO,
    RECORD_VIDEO,
    STOP_RECORDING
}

/**
 * mainAction is always present; sideAction may be null, leaving a single action, and isRecoding
 * flags an ongoing recording.
 */
internal data class CameraActionsState(
    val mainAction: CameraAction,
    val sideAction: CameraAction?,
    val isRecoding: Boolean
)

internal sealed class PreviewState {
    object Idle : PreviewState()
    object Loading : PreviewState()
    object Finished : PreviewState()
}
