package com.lanmezo.ocrcapture.lib.repository.item

import android.graphics.Rect

/**
 * One analysed frame: the focus area and the text blocks found in it.
 */
data class OcrCaptureRepo(val focus: Rect, val blocks: List<Block>) {
    data class Block(val text: String, val rect: Rect?) {
        val boundingBox: Rect?
            get() = rect
    }
}
