/*
 * Connects the page's OCR request with the capture screen. The request becomes the event that
 * opens the screen with its ratio. The screen's outcome comes back as a response tied to that same
 * request.
 */
package com.lanmezo.digitalflow.repository.localactions.ocrcapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.ocrcapture.item.OcrCaptureParameters

fun LocalActionRequest.ExpectedResponse.OcrCapture.toOcrCaptureParameters(): DigitalFlowEvent.StartLocalAction.OnOcrCaptureRequest =
    DigitalFlowEvent.StartLocalAction.OnOcrCaptureRequest(OcrCaptureParameters(ratio))

/**
 * The response keeps the request, so it carries the page's callback with the text.
 */
fun OcrCapture.toOcrCaptureResultEntity(request: LocalActionRequest.ExpectedResponse.OcrCapture): LocalActionResponse.Success.OcrCapture =
    LocalActionResponse.Success.OcrCapture(request, text)

fun OcrCaptureError.toOcrCaptureResultEntity(request: LocalActionRequest.ExpectedResponse.OcrCapture): LocalActionResponse.Failure =
    when (this) {
        OcrCaptureError.PermissionDenied -> LocalActionResponse.Failure.PermissionDenied(request)
        OcrCaptureError.BackPressed -> LocalActionResponse.Failure.UserCanceled(request)
        // An unknown capture error becomes an internal failure, and a back press becomes a user
        // cancel.
        OcrCaptureError.Unknown -> LocalActionResponse.Failure.Internal(request)
    }
