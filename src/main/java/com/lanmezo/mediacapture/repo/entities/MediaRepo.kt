/*
 * Holds a media item's location, MIME type and pixel dimensions.
 */
package com.lanmezo.mediacapture.repo.entities

import android.net.Uri
import android.util.Size

data class MediaRepo(
    val uri: Uri,
    val mimeType: String,
    val size: Size
)
