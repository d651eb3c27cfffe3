/*
 * Converts parsed open-URL requests from JavaScript into local action requests, and maps their
 * success responses back to result entities. A request targets either a browser or a web view, and
 * both paths check the URL string through the private toUrl helper. That helper throws
 * DigitalFlowException subclasses for malformed, plain HTTP or PDF URLs. Both success mappers
 * build an empty Success, so the result carries no values.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.openurl

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException
import com.lanmezo.pratik.extensions.isHttp
import com.lanmezo.pratik.extensions.isPdf
import com.lanmezo.pratik.url.isValidUrl
import java.net.URL

fun OpenUrlRequestEntity.toLocalActionRequestOpenUrl(): LocalActionRequest.ExpectedResponse.OpenUrl = when {
    // Browser is checked first, so when both browser and webview are present the browser branch
    // wins and the webview is ignored.
    parameters.browser != null -> parameters.browser.toLocalActionRequestOpenUrlInBrowser(callback)
    parameters.webView != null -> parameters.webView.toLocalActionRequestOpenUrlInWebView(callback)
    else -> throw DigitalFlowException.MalformedDigitalFlowRequestException("Missing body or webView parameter")
}

fun OpenUrlRequestEntity.Parameters.WebView.toLocalActionRequestOpenUrlInWebView(callback: String): LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView =
    LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInWebView(callback, url.toUrl())

fun OpenUrlRequestEntity.Parameters.Browser.toLocalActionRequestOpenUrlInBrowser(callback: String): LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser =
    LocalActionRequest.ExpectedResponse.OpenUrl.OpenUrlInBrowser(callback, url.toUrl())

fun LocalActionResponse.Success.OpenUrlInWebView.toOpenUrlResultEntity(): OpenUrlResultEntity =
    OpenUrlResultEntity(
        OpenUrlResultEntity.Success()
    )

fun LocalActionResponse.Success.OpenUrlInBrowser.toOpenUrlResultEntity(): OpenUrlResultEntity =
    OpenUrlResultEntity(
        OpenUrlResultEntity.Success()
    )

@Throws(DigitalFlowException::class)
private fun String.toUrl(): URL {
    if (!this.isValidUrl()) {
        throw DigitalFlowException.MalformedUrlException("URL is malformed: $this")
    }

    val url = URL(this)

    // The checks run in order: a URL for which both isHttp and isPdf hold is reported as an
    // unsupported clear URL, not as a PDF.
    if (url.isHttp()) {
        throw DigitalFlowException.UnsupportedClearUrlException("Not an HTTPS url: $this")
    } else if (url.isPdf()) {
        throw DigitalFlowException.UnsupportedPdfUrlException("PDF not supported: $this")
    }

    return url
}
