/*
 * The OCR screen's camera, either still pending or ready with its camera.
 */
package com.lanmezo.ocrcapture

import com.lanmezo.ocrcapture.item.Camera

sealed class OcrState {
    object Pending : OcrState()
    data class Ready(val camera: Camera) : OcrState()
}
