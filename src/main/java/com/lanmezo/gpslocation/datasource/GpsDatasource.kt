package com.lanmezo.gpslocation.datasource

import android.location.Location

interface GpsDatasource {

    /** Starts location updates; each location goes to [success], a failure to [failure]. */
    fun startGps(success: (Location) -> Unit, failure: (Exception) -> Unit = IgnoreFailure)

    fun stopGps()

    fun hasGpsFeature(): Boolean

    fun checkPermission(): Boolean

    fun isGPSEnabled(): Boolean
}
