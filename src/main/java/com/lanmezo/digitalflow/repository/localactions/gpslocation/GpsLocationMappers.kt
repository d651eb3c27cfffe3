/*
 * Maps an Android Location fix to a GPS success response carrying the request, longitude and
 * latitude, in that order.
 */
package com.lanmezo.digitalflow.repository.localactions.gpslocation

import android.location.Location
import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse

fun Location.toSdfLocalActionResponseGpsLocation(
    request: LocalActionRequest.ExpectedResponse.GpsLocation
): LocalActionResponse.Success.GpsLocation =
    LocalActionResponse.Success.GpsLocation(request, longitude, latitude)
