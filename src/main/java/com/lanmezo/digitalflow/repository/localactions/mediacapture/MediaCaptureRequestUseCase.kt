/*
 * Turns a media-capture request into the UI event that starts capture, with no dependencies or
 * state; the mapping lives in toMediaCaptureParameters.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import javax.inject.Inject

class MediaCaptureRequestUseCase @Inject constructor() {

    operator fun invoke(
        mediaCaptureRequest: LocalActionRequest.ExpectedResponse.MediaCapture
    ): DigitalFlowEvent.StartLocalAction.OnMediaCaptureRequest =
        mediaCaptureRequest.toMediaCaptureParameters()
}
