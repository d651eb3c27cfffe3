/*
 * Gson model of the OCR capture request sent from JavaScript: a callback name plus parameters
 * holding a single ratio value.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture

import com.google.gson.annotations.SerializedName

/**
 *  From JS to localAction
 */
data class OcrCaptureRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {
    data class Parameters(
        @SerializedName("ratio")
        val ratio: Double
    )
}
