/*
 * Errors of the OCR repository; there is a single, undifferentiated case.
 */
package com.lanmezo.ocrcapture.lib.repository.item

sealed class OcrCaptureRepoError {
    object Unknown : OcrCaptureRepoError()
}
