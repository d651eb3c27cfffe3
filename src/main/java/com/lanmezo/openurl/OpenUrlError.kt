/*
 * Closed set of failures that the URL-opening fragment reports through its result listener.
 */
package com.lanmezo.openurl

sealed class OpenUrlError {
    object MalformedRequest : OpenUrlError()
    object MalformedUrl : OpenUrlError()

    object UnsupportedPdfUrl : OpenUrlError()

    object UnsupportedClearUrl : OpenUrlError()

    object Unknown : OpenUrlError()
}
