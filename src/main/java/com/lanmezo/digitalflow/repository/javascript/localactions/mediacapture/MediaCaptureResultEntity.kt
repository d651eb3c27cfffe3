/*
 * Describes the reply that Gson serializes back to JavaScript, nesting the capture details under a
 * single success key.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class MediaCaptureResultEntity(
    @SerializedName("success") val success : Success
) : ResultEntity {
    /**
     * The uri field is written under the JSON key id, and media carries the Base64 content.
     */
    data class Success(
        @SerializedName("mediaType") val mediaType: MediaCaptureTypesEntity,
        @SerializedName("fileExtension") val fileExtension: String,
        @SerializedName("sourceType") val sourceType: MediaCaptureSourceEntity,
        @SerializedName("media") val media: String, // Base 64
        @SerializedName("id") val uri: String,
    )
}
