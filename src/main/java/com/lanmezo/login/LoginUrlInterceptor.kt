package com.lanmezo.login

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lanmezo.core.experiences.LanmeZo
import com.lanmezo.core.mapper.firstPath
import com.lanmezo.pratik.extensions.appVersionCode
import com.lanmezo.pratik.extensions.identifyAsOpenInWebView
import com.lanmezo.pratik.url.identifyAsOpenInWebView
import com.lanmezo.pratik.utils.sdkVersion

/**
 * When a debug URL is set, it replaces the given url entirely.
 */
fun createLoginUrl(url: Uri) = LoginDebugMode.debugUrl?.identifyAsOpenInWebView() ?: url.identifyAsOpenInWebView()

val loginWebViewClient = object : WebViewClient() {
    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        request?.url?.let { url ->
            if (url.shouldIntercept()) {
                // Hides the page once LanmeZo takes over a login path.
                view?.visibility = View.INVISIBLE
            }
        }
        // The default result is returned even for intercepted URLs, so the WebView keeps loading
        // them.
        return super.shouldOverrideUrlLoading(view, request)
    }
}

fun loginWebViewUserAgent(context: Context) =
    "${context.packageName}/${context.appVersionCode()} Android/${sdkVersion()}"

// Starts LanmeZo for login paths and reports whether the URL was handled.
fun Uri.shouldIntercept() = when (firstPath()) {
    // Calling this starts LanmeZo as a side effect, not just a check.
    LoginPathToInterceptor.NewLogin.value, LoginPathToInterceptor.OldLogin.value -> {
        LanmeZo.start(this)
        true
    }
    else -> false
}
