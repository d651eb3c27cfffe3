/*
 * Classifies MIME type strings by substring and maps them to file extensions, throwing
 * IllegalArgumentException when the platform table has none.
 */
package com.lanmezo.mediacapture.repo.mappers

import android.webkit.MimeTypeMap

internal fun String.isImageMimeType(): Boolean {
    return this.contains("image/")
}

internal fun String.isVideoMimeType(): Boolean {
    return this.contains("video/")
}

internal fun String.toExtension(): String {
    return MimeTypeMap.getSingleton()
        .getExtensionFromMimeType(this)
        ?: throw IllegalArgumentException("Unknown mimeType=$this")
}
