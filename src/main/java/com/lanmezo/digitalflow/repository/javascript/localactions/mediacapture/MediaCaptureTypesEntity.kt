/*
 * The media kinds the page can ask for; Gson reads and writes them as "photo" and "video".
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.mediacapture

import com.google.gson.annotations.SerializedName

enum class MediaCaptureTypesEntity {
    @SerializedName("photo")
    Photo,

    @SerializedName("video")
    Video,
}
