package com.lanmezo.universal.internal.model

import com.google.gson.Gson

/**
 * The guest's in-band answer to a geolocation request: a status, and the fix when it succeeded.
 */
data class GeolocationResponse(
    val requestId: String?,
    val status: String,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val accuracy: Double? = null,
    val timestamp: Long = 0L,
) {
    fun toJson(): String = Gson().toJson(this)

    companion object {
        /**
         * Null when the text is not such an answer.
         */
        fun fromJson(json: String?): GeolocationResponse? =
            try {
                Gson().fromJson(json, GeolocationResponse::class.java)?.takeIf { it.status != null }
            } catch (e: Exception) {
                null
            }
    }
}
