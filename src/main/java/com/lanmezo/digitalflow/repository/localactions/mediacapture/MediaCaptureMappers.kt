/*
 * Converts between the media-capture module's types and local-action requests and responses. A
 * request becomes a UI event carrying capture parameters. Capture errors become typed failures. A
 * captured item plus its bitmap becomes a success response with a data URI.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture

import android.graphics.Bitmap
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import com.lanmezo.mediacapture.domain.entities.Media
import com.lanmezo.mediacapture.domain.entities.MediaSource
import com.lanmezo.mediacapture.domain.entities.MediaType
import com.lanmezo.mediacapture.presenter.item.MediaCaptureError
import com.lanmezo.mediacapture.presenter.item.MediaCaptureParameters
import com.lanmezo.pratik.extensions.toBase64

/**
 * Maps the source enum one-to-one onto the response's own enum of the same names, keeping the
 * response model separate from the capture module.
 */
private fun MediaSource.toMediaCaptureMediaSource(): LocalActionResponse.Success.MediaCapture.MediaSource =
    when (this) {
        MediaSource.Camera -> LocalActionResponse.Success.MediaCapture.MediaSource.Camera
        MediaSource.Gallery -> LocalActionResponse.Success.MediaCapture.MediaSource.Gallery
    }

private fun MediaType.toMediaCaptureMediaType(): LocalActionResponse.Success.MediaCapture.MediaType =
    when (this) {
        MediaType.Photo -> LocalActionResponse.Success.MediaCapture.MediaType.Photo
        MediaType.Video -> LocalActionResponse.Success.MediaCapture.MediaType.Video
    }

/**
 * The request flags are passed positionally, so their order must match the MediaCaptureParameters
 * constructor.
 */
fun LocalActionRequest.ExpectedResponse.MediaCapture.toMediaCaptureParameters(): DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest =
    DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest(
        MediaCaptureParameters(
            isCameraAllowed,
            isGalleryAllowed,
            isPhotoAllowed,
            photoMaxSize,
            photoTargetWeight,
            isVideoAllowed,
            videoMaxSize
        )
    )

/**
 * Only back press and permission denial get specific failures. Every other capture error becomes
 * Internal. Because the when is an expression, a new error case will not compile until it is
 * mapped.
 */
fun MediaCaptureError.toSdfLocalActionError(
    request: LocalActionRequest.ExpectedResponse.MediaCapture
): LocalActionResponse.Failure =
    when (this) {
        MediaCaptureError.BackPressed ->
            LocalActionResponse.Failure.UserCanceled(request)
        MediaCaptureError.PermissionDenied ->
            LocalActionResponse.Failure.PermissionDenied(request)
        MediaCaptureError.MediaCaptureException,
        MediaCaptureError.VideoCaptureError,
        MediaCaptureError.ResizerLibError,
        MediaCaptureError.Camera,
        MediaCaptureError.Unknown ->
            LocalActionResponse.Failure.Internal(request)
    }

/**
 * The data URI uses the media's MIME type with the supplied bitmap's bytes, not the file at uri.
 * The uri itself is passed through unchanged.
 */
fun Media.toSdfLocalActionResponseMediaCapture(
    request: LocalActionRequest.ExpectedResponse.MediaCapture,
    bitmap: Bitmap
): LocalActionResponse.Success.MediaCapture = LocalActionResponse.Success.MediaCapture(
    request,
    uri,
    "data:${mimeType};base64,${bitmap.toBase64()}",
    extension,
    type.toMediaCaptureMediaType(),
    source.toMediaCaptureMediaSource()
)
