/*
 * Lists capture failure reasons as singleton objects under one sealed type.
 */
package com.lanmezo.ocrcapture.item

sealed class OcrCaptureError {
    object PermissionDenied : OcrCaptureError()
    object BackPressed : OcrCaptureError()
    object Unknown : OcrCaptureError()
}
