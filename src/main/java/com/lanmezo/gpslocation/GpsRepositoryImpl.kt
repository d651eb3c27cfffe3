/*
 * Adapts a callback-based GPS data source into a cold Flow: collecting starts GPS updates, and
 * cancelling stops them. The three checks query the data source again on every access.
 */
package com.lanmezo.gpslocation

import android.location.Location
import com.lanmezo.gpslocation.datasource.GpsDatasource
import com.lanmezo.pratik.Result
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

class GpsRepositoryImpl @Inject constructor(
    internal val gpsDataSource: GpsDatasource
) : GpsRepository {

    /**
     * Each collector triggers its own startGps call. trySend never suspends, so a fix or error is
     * dropped if the channel buffer is full.
     */
    override val locations: Flow<Result<Location, Exception>> = callbackFlow {
        gpsDataSource.startGps(
            success = {
                trySend(Result.Success(it))
            },
            failure = {
                trySend(Result.Error(it))
            }
        )

        // Keeps the flow open until the collector cancels, then stops GPS.
        awaitClose {
            gpsDataSource.stopGps()
        }
    }

    override val hasGpsFeature: Boolean
        get() = gpsDataSource.hasGpsFeature()

    override val hasPermissions: Boolean
        get() = gpsDataSource.checkPermission()

    override fun isGpsEnabled(): Boolean = gpsDataSource.isGPSEnabled()
}
