/*
 * Maps media requests into typed local action requests, and media results back into a serialisable
 * entity; the two functions do not call each other.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.getmedia

import android.net.Uri
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

fun LocalActionResponse.Success.GetMedia.toGetMediaResultEntity(): GetMediaResultEntity {
    return GetMediaResultEntity(
        success = GetMediaResultEntity.Success(
            media64 = media64
        )
    )
}

fun GetMediaRequestEntity.toLocalActionRequestGetMedia(): LocalActionRequest.ExpectedResponse.GetMedia {
    val parameters = parameters
    val callback = callback
    // The mediaId string is parsed as given; no check is made on its form.
    val uri = Uri.parse(parameters.mediaId)
    // The when covers both enum values with no else branch, so adding a Types value means adding a
    // branch here.
    return when (parameters.mediaType) {
        GetMediaRequestEntity.Parameters.Types.Photo -> LocalActionRequest.ExpectedResponse.GetMedia.Photo(callback, uri)
        GetMediaRequestEntity.Parameters.Types.Video -> LocalActionRequest.ExpectedResponse.GetMedia.Video(callback, uri)
    }
}
