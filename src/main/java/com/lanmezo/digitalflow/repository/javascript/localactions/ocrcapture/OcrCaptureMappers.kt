/*
 * Converts between the page's OCR entities and the local action types. The request keeps its
 * callback and takes its ratio as a Float, and the success reply carries the text.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

internal fun OcrCaptureRequestEntity.toLocalActionRequestOcrCapture(): LocalActionRequest.ExpectedResponse.OcrCapture =
    LocalActionRequest.ExpectedResponse.OcrCapture(callback = callback, ratio = parameters.ratio.toFloat())

/**
 * The confirmed (URL-encoded) text goes back under the key "text".
 */
internal fun LocalActionResponse.Success.OcrCapture.toOcrCaptureResultEntity(): OcrCaptureResultEntity =
    OcrCaptureResultEntity(OcrCaptureResultEntity.Success(values = mapOf("text" to text)))
