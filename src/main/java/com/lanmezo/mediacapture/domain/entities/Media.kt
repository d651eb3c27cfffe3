/*
 * Describes one photo or video: where it lives, its MIME type and extension, pixel size, kind and
 * origin. It is Parcelable so it can travel in bundles.
 */
package com.lanmezo.mediacapture.domain.entities

import android.net.Uri
import android.os.Parcelable
import android.util.Size
import kotlinx.parcelize.Parcelize

/**
 * A captured or picked media, stored at uri.
 */
@Parcelize
data class Media(
    val uri: Uri,
    val mimeType: String,
    val extension: String,
    val size: Size,
    val type: MediaType,
    val source: MediaSource,
) : Parcelable

enum class MediaType {
    Photo,
    Video
}

enum class MediaSource {
    Camera,
    Gallery
}
