/*
 * UTF-8 URL decoding and encoding, web-URL matching, and a Uri-based identifyAsOpenInWebView for
 * strings.
 */
package com.lanmezo.pratik.url

import android.net.Uri
import android.util.Patterns

import com.lanmezo.pratik.extensions.identifyAsOpenInWebView

import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder

@Throws(UnsupportedEncodingException::class)
fun String.fromUrlEncode(): String = URLDecoder.decode(this, "UTF-8")
/**
 * URLEncoder writes spaces as "+" and literal pluses as %2B, so the replace turns "a b" into "a+b"
 * and then back into "a b".
 */
fun String.toUrlEncode(): String = URLEncoder.encode(this, "UTF-8").replace("+", " ")
fun String.isValidUrl(): Boolean = Patterns.WEB_URL.matcher(this).matches()
fun String.identifyAsOpenInWebView(): String = Uri.parse(this).identifyAsOpenInWebView()
