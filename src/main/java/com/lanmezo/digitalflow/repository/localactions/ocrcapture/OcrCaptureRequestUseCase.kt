/*
 * Turns an OCR capture local action request into the UI event that starts OCR capture, leaving all
 * mapping to toOcrCaptureParameters.
 */
package com.lanmezo.digitalflow.repository.localactions.ocrcapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import javax.inject.Inject

class OcrCaptureRequestUseCase @Inject constructor() {

    operator fun invoke(request: LocalActionRequest.ExpectedResponse.OcrCapture): DigitalFlowEvent.StartLocalAction.OnOcrCaptureRequest =
        request.toOcrCaptureParameters()
}
