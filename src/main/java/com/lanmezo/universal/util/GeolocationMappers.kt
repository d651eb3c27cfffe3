package com.lanmezo.universal.util

import android.location.Location
import com.lanmezo.universal.internal.model.GeolocationResponse
import com.lanmezo.universal.internal.model.GeolocationStatus

/**
 * The answer to a geolocation request that carries no fix.
 */
fun locationResponseStatus(status: GeolocationStatus, dataInBandRequestId: String?): String =
    GeolocationResponse(requestId = dataInBandRequestId, status = status.value).toJson()

/**
 * The answer to a geolocation request that carries this fix.
 */
fun Location.toGeolocationResponse(
    dataTimestamp: Long,
    dataInBandRequestId: String?,
    dataStatus: GeolocationStatus,
): String = GeolocationResponse(
    requestId = dataInBandRequestId,
    status = dataStatus.value,
    latitude = latitude,
    longitude = longitude,
    accuracy = if (hasAccuracy()) accuracy.toDouble() else null,
    timestamp = dataTimestamp,
).toJson()
