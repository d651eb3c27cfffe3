/*
 * Case-insensitive checks of a URL's protocol and path suffix.
 */
package com.lanmezo.pratik.extensions

import java.net.URL

fun URL.isHttp() = this.protocol.lowercase() == "http"

fun URL.isPdf() = this.path.lowercase().endsWith(".pdf")
