/*
 * Failures the capture repository returns, each carrying a message or the thrown cause.
 */
package com.lanmezo.mediacapture.repo

sealed class MediaCaptureError {
    data class VideoCaptureError(val message: String) : MediaCaptureError()
    data class MediaCaptureException(val throwable: Throwable) : MediaCaptureError()
    data class ResizerLibError(val message: String) : MediaCaptureError()
}
