/*
 * Gson model of a GPS request: a callback string plus a parameters object whose non-null field
 * (once, continuous or stop) picks the mode.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation

import com.google.gson.annotations.SerializedName

internal data class GpsLocationRequestEntity(
    @SerializedName("callback")
    val callback: String,
    @SerializedName("parameters")
    val parameters: Parameters
) {

    data class Parameters(
        @SerializedName("once")
        val once: Once?,
        @SerializedName("continuous")
        val continuous: Continuous?,
        @SerializedName("stop")
        val stop: Stop?) {

        data class Once(
            @SerializedName("precision")
            val precision: Precision
        )

        data class Continuous(
            @SerializedName("precision")
            val precision: Precision,
            @SerializedName("threshold")
            val threshold: Int
        )

        /**
         * Has no fields; only whether it is present (non-null) matters to the mapper.
         */
        object Stop

        enum class Precision {
            @SerializedName("fine")
            Fine,
            @SerializedName("coarse")
            Coarse
        }
    }
}
