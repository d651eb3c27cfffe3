/*
 * Translates a media capture request decoded from JavaScript JSON into the expected-response form
 * of the local action layer, and turns a successful capture response back into a result entity for
 * serialization. The response path relies on two private converters for media type and source.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

/**
 * Each source flag is true only if sourceTypes lists that source, so an empty list permits
 * neither. A media type counts as allowed whenever its object is present, so {"photo":{}} gives
 * isPhotoAllowed true with null size and weight limits.
 */
fun MediaCaptureRequestEntity.toLocalActionRequestMediaCapture() : LocalActionRequest.ExpectedResponse.MediaCapture {
    return LocalActionRequest.ExpectedResponse.MediaCapture(
        callback = this.callback,
        isCameraAllowed = this.parameters.sourceTypes.contains(MediaCaptureSourceEntity.Camera),
        isGalleryAllowed = this.parameters.sourceTypes.contains(MediaCaptureSourceEntity.Gallery),
        isPhotoAllowed = this.parameters.mediaTypes.photo != null,
        photoMaxSize = this.parameters.mediaTypes.photo?.maxSize,
        photoTargetWeight = this.parameters.mediaTypes.photo?.targetWeight,
        isVideoAllowed = this.parameters.mediaTypes.video != null,
        videoMaxSize = this.parameters.mediaTypes.video?.maxSize
    )
}

/**
 * Always builds a success result. The URI is passed on as its string form and the Base64 content
 * unchanged.
 */
fun LocalActionResponse.Success.MediaCapture.toMediaCaptureResultEntity() : MediaCaptureResultEntity {
    return MediaCaptureResultEntity(
        success = MediaCaptureResultEntity.Success(
            mediaType = this.type.toMediaCaptureTypesEntity(),
            fileExtension = this.extension,
            sourceType = this.source.toMediaCaptureSourceEntity(),
            media = this.media64,
            uri = this.uri.toString()
        ) ,
    )
}

/**
 * The when has no else branch, so a new source constant stops compilation until it is mapped here.
 */
private fun LocalActionResponse.Success.MediaCapture.MediaSource.toMediaCaptureSourceEntity() : MediaCaptureSourceEntity {
    return when(this) {
        LocalActionResponse.Success.MediaCapture.MediaSource.Camera -> MediaCaptureSourceEntity.Camera
        LocalActionResponse.Success.MediaCapture.MediaSource.Gallery -> MediaCaptureSourceEntity.Gallery
    }
}

/**
 * Like the source converter, adding a media type constant requires a matching branch here.
 */
private fun LocalActionResponse.Success.MediaCapture.MediaType.toMediaCaptureTypesEntity() : MediaCaptureTypesEntity {
    return when(this) {
        LocalActionResponse.Success.MediaCapture.MediaType.Photo -> MediaCaptureTypesEntity.Photo
        LocalActionResponse.Success.MediaCapture.MediaType.Video -> MediaCaptureTypesEntity.Video
    }
}
