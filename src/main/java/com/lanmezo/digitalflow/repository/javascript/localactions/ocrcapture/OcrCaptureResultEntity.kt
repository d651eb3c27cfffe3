/*
 * Gson-mapped OCR capture result, returned as a ResultEntity; success defaults to null and, when
 * set, carries string values keyed by name.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.ocrcapture

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

data class OcrCaptureResultEntity(
    @SerializedName("success")
    val success: Success? = null,
) : ResultEntity {
    data class Success(
        @SerializedName("values")
        val values: Map<String, String>
    )
}
