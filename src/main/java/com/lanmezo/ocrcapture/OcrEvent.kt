/*
 * Models the OCR capture flow's events as one sealed hierarchy, so a when expression over OcrEvent
 * can cover all four cases exhaustively.
 */
package com.lanmezo.ocrcapture

import com.lanmezo.ocrcapture.item.OcrCapture
import com.lanmezo.ocrcapture.item.OcrCaptureError
import com.lanmezo.pratik.Result
import com.lanmezo.pratik.permission.Permission

sealed class OcrEvent {
    class OnPermissionsRequest(val permissions: List<Permission>) : OcrEvent()
    class OnTextDetected(val text: String) : OcrEvent()
    class OnTextConfirmation(val text: String) : OcrEvent()
    class OnResult(val result: Result<OcrCapture, OcrCaptureError>) : OcrEvent()
}
