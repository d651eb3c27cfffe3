/*
 * Gson model of a code scanner result, implementing ResultEntity, that nests the value from a
 * successful response under a success object.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.codescanner

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class CodeScannerResultEntity(@SerializedName("success") val success: Success) :
    ResultEntity {
    data class Success(
        @SerializedName("value") val value: String
    )
}
