/*
 * Maps open-URL requests to the UI events that start them, and maps open-URL errors to failure
 * responses for the web view request. The two event mappers share one name and are chosen by
 * receiver type; each copies only the url.
 */
package com.lanmezo.digitalflow.repository.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.ui.DigitalFlowEvent
import com.lanmezo.openurl.OpenUrlError

internal fun LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser.toDigitalFlowEventStartLocalActionOnOpenUrlInBrowserRequest(): DigitalFlowEvent.StartLocalAction.OnOpenUrlInBrowserRequest {
    return DigitalFlowEvent.StartLocalAction.OnOpenUrlInBrowserRequest(url = this.url)
}

internal fun LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView.toDigitalFlowEventStartLocalActionOnOpenUrlInBrowserRequest(): DigitalFlowEvent.StartLocalAction.OnOpenUrlInWebViewRequest {
    return DigitalFlowEvent.StartLocalAction.OnOpenUrlInWebViewRequest(url = this.url)
}

/**
 * Every failure keeps the original request. Only MalformedUrl and UnsupportedClearUrl get their
 * own failure types. MalformedRequest, Unknown and UnsupportedPdfUrl all become Internal, so the
 * response cannot tell them apart, and a new OpenUrlError case must be added to this when.
 */
internal fun OpenUrlError.toLocalActionResponseError(request: LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView): LocalActionResponse.Failure {
    return when (this) {
        OpenUrlError.MalformedRequest -> LocalActionResponse.Failure.Internal(request = request)
        OpenUrlError.Unknown -> LocalActionResponse.Failure.Internal(request = request)
        OpenUrlError.MalformedUrl -> LocalActionResponse.Failure.MalformedUrl(request = request)
        OpenUrlError.UnsupportedClearUrl -> LocalActionResponse.Failure.UnsupportedClearUrl(request = request)
        OpenUrlError.UnsupportedPdfUrl -> LocalActionResponse.Failure.Internal(request = request)
    }
}
