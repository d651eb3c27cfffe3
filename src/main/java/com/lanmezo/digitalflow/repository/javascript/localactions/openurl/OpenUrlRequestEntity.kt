/*
 * Gson model of an open-URL request from JavaScript: a callback name and parameters with optional
 * targets under the JSON keys "webview" and "browser", each holding a raw URL string that the
 * mappers validate later.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.openurl

import com.google.gson.annotations.SerializedName

data class OpenUrlRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    data class Parameters(
        @SerializedName("webview")
        val webView: WebView?,
        @SerializedName("browser")
        val browser: Browser?
    ) {
        data class WebView(
            @SerializedName("url")
            val url: String
        )

        data class Browser(
            @SerializedName("url")
            val url: String,
        )
    }
}
