/*
 * Turns a decoded bitmap into a GetMedia success response whose payload is a data URI: the MIME
 * type followed by the Base64 of the bitmap.
 */
package com.lanmezo.digitalflow.repository.localactions.getmedia

import android.graphics.Bitmap
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.pratik.extensions.toBase64

fun Bitmap.toGetMediaResultEntity(
    request: LocalActionRequest.ExpectedResponse.GetMedia,
    mimeType: String?
): LocalActionResponse.Success.GetMedia =
    LocalActionResponse.Success.GetMedia(request, "data:${mimeType};base64,${toBase64()}")
