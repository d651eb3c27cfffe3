/*
 * MediaStore collections queried for photos and videos, and the three MIME types the capture
 * accepts.
 */
package com.lanmezo.mediacapture.repo

import android.net.Uri
import android.provider.MediaStore

internal val MEDIA_PHOTO: Uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
internal val MEDIA_VIDEO: Uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI

internal val supportedMimeType = listOf("image/jpeg", "image/png", "video/mp4")
