package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.google.gson.annotations.SerializedName

/**
 * Where the page lets the user take the media from.
 */
enum class MediaCaptureSourceEntity {
    @SerializedName("camera")
    Camera,

    @SerializedName("gallery")
    Gallery,
}
