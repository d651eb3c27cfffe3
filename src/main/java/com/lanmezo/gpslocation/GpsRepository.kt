/*
 * Exposes GPS fixes as a result stream, plus hardware, permission and enabled checks.
 */
package com.lanmezo.gpslocation

import android.location.Location
import com.lanmezo.pratik.Result
import kotlinx.coroutines.flow.Flow

interface GpsRepository {
    val locations: Flow<Result<Location, Exception>>

    val hasGpsFeature: Boolean

    val hasPermissions: Boolean

    fun isGpsEnabled(): Boolean
}
