/*
 * Holds the Gson-decoded shape of a media capture request: a callback name plus the permitted
 * media types and capture sources, which toLocalActionRequestMediaCapture reads.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.google.gson.annotations.SerializedName

data class MediaCaptureRequestEntity(
    @SerializedName("callback") val callback: String,
    @SerializedName("parameters") val parameters : Parameters
){
    data class Parameters(
        @SerializedName("mediaTypes") val mediaTypes : MediaTypes,
        @SerializedName("sourceTypes") val sourceTypes : List<MediaCaptureSourceEntity>
    ) {

        /**
         * A null photo or video entry means that media type is not offered at all.
         */
        data class MediaTypes(
            @SerializedName("photo") val photo: PhotoParameters?,
            @SerializedName("video") val video : VideoParameters?
        )

        /**
         * The JSON key maxWeight fills targetWeight.
         */
        data class PhotoParameters(
            @SerializedName("maxSize") val maxSize: Int?,
            @SerializedName("maxWeight") val targetWeight: Int?
        )

        data class VideoParameters(
            @SerializedName("maxSize") val maxSize: Int?
        )
    }
}
