/*
 * Gson maps the start-call JSON keys callback and parameters onto these fields, and the url sits
 * inside the nested parameters object.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.startcall

import com.google.gson.annotations.SerializedName

internal data class StartCallRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters,
) {

    data class Parameters(
        @SerializedName("url")
        val url: String,
    )
}
