package com.lanmezo.universal.internal.model

/**
 * The survey offered at the end of a call: with a title and a button (manual), or the page only
 * (automatic).
 */
data class Survey(val title: String?, val button: String?, val url: String?) {
    constructor(url: String?) : this(null, null, url)
}
