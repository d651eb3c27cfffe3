package com.lanmezo.universal.internal.model

/**
 * The in-band request to open a digital flow: its page.
 */
data class OpenSdf(val url: String?)
