/*
 * Maps the OCR repository's text and errors to the screen's result and error types.
 */
package com.lanmezo.ocrcapture

import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.ocrcapture.lib.repository.item.OcrCaptureRepoError

internal fun String.toOcrCaptureResult() = OcrCapture(this)

/**
 * The when lists every repository case, so adding a case breaks the build until it is mapped.
 */
internal fun OcrCaptureRepoError.toOcrCaptureError(): OcrCaptureError = when (this) {
    OcrCaptureRepoError.Unknown -> OcrCaptureError.Unknown
}
