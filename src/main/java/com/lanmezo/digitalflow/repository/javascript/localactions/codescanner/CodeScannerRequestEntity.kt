/*
 * Gson model of a code scanner request, whose pattern string toLocalActionRequestCodeScanner
 * compiles to a regex.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.codescanner

import com.google.gson.annotations.SerializedName

internal data class CodeScannerRequestEntity(
    @SerializedName("callback") val callback: String,
    @SerializedName("parameters") val parameters: Parameters
) {
    data class Parameters(@SerializedName("pattern") val pattern: String)
}
