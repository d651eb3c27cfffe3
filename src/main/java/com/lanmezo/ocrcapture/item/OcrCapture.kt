package com.lanmezo.ocrcapture.item

/**
 * The text the user confirmed, URL-encoded.
 */
data class OcrCapture(val text: String)
