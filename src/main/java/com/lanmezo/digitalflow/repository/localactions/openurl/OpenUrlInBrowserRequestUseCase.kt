/*
 * Turns an open-in-browser local action request into the UI event that starts it. The mapper
 * copies only the URL, and no checking happens here.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import javax.inject.Inject

class OpenUrlInBrowserRequestUseCase @Inject constructor() {

    operator fun invoke(request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser): DigitalFlowEvent.StartLocalAction.OnOpenUrlInBrowserRequest =
        request.toDigitalFlowEventStartLocalActionOnOpenUrlInBrowserRequest()

}
