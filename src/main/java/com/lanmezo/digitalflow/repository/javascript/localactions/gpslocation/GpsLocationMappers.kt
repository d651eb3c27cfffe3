/*
 * Converts between the GPS local action's JSON entities and the repository types. An incoming
 * request entity becomes a LocalActionRequest, and a GPS success response becomes a result entity
 * ready for Gson.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation

import com.lanmezo.digitalflow.repository.LocalActionRequest
import com.lanmezo.digitalflow.repository.LocalActionResponse
import com.lanmezo.digitalflow.repository.javascript.DigitalFlowException

internal fun LocalActionResponse.Success.GpsLocation.toGpsLocationResultEntity(): GpsLocationResultEntity {
    return GpsLocationResultEntity(
        GpsLocationResultEntity.Success(
            GpsLocationResultEntity.Success.Location(longitude, latitude)
        )
    )
}

internal fun GpsLocationRequestEntity.toLocalActionRequestGpsLocation(): LocalActionRequest {
    // The fields are checked in the order once, continuous, stop, so if several are present the
    // first non-null one wins. Precision becomes true only for Fine; Coarse gives false.
    return if (parameters.once != null) {
        LocalActionRequest.ExpectedResponse.GpsLocation.Once(
            callback,
            parameters.once.precision == GpsLocationRequestEntity.Parameters.Precision.Fine
        )
    } else if (parameters.continuous != null) {
        LocalActionRequest.ExpectedResponse.GpsLocation.Continuous(
            callback,
            parameters.continuous.precision == GpsLocationRequestEntity.Parameters.Precision.Fine,
            parameters.continuous.threshold
        )
    } else if (parameters.stop != null) {
        LocalActionRequest.GpsLocationStop
    } else {
        // Reached when all three parameters are null, for example when the JSON holds an empty
        // "parameters" object.
        throw DigitalFlowException.MalformedDigitalFlowRequestException("Missing once, continuous or stop parameter")
    }
}
