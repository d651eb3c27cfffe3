/*
 * Turns an open-in-web-view request into its start event. The mapper's name says browser, but on
 * this receiver it builds OnOpenUrlInWebViewRequest from the URL alone.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import javax.inject.Inject

class OpenUrlInWebViewRequestUseCase @Inject constructor() {

    operator fun invoke(request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView): DigitalFlowEvent.StartLocalAction.OnOpenUrlInWebViewRequest =
        request.toDigitalFlowEventStartLocalActionOnOpenUrlInBrowserRequest()

}
