/*
 * Gson result for a GPS fix, serialized as {"success":{"location":{"lng":...,"lat":...}}}, with
 * shortened JSON keys.
 */
package com.lanmezo.digitalflow.repository.javascript.localactions.gpslocation

import com.google.gson.annotations.SerializedName
import com.lanmezo.digitalflow.repository.javascript.localactions.ResultEntity

internal data class GpsLocationResultEntity(
    @SerializedName("success")
    val success: Success
) : ResultEntity {

    data class Success(
        @SerializedName("location")
        val location: Location
    ) {

        /**
         * The constructor order is longitude then latitude, which matches the mapper's positional
         * call.
         */
        data class Location(
            @SerializedName("lng")
            val longitude: Double,
            @SerializedName("lat")
            val latitude: Double
        )
    }
}
