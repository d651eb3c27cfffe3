/*
 * Reasons shown to the screen when no media results. Unlike the repository errors, these cases
 * carry no message or throwable, so they compare by identity.
 */
package com.lanmezo.mediacapture.presenter.item

/**
 * Ways a media capture ends without a media.
 */
sealed class MediaCaptureError {
    object BackPressed : MediaCaptureError()
    object PermissionDenied : MediaCaptureError()
    object MediaCaptureException : MediaCaptureError()
    object VideoCaptureError : MediaCaptureError()
    object ResizerLibError : MediaCaptureError()
    object Camera : MediaCaptureError()
    object Unknown : MediaCaptureError()
}
