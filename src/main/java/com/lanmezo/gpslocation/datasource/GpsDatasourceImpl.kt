package com.lanmezo.gpslocation.datasource

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager

import androidx.core.content.ContextCompat

/**
 * What the native and Play services data sources share: the device's GPS feature, its state and the
 * location permission.
 */
abstract class GpsDatasourceImpl(open val context: Context, open val locationManager: LocationManager) : GpsDatasource {

    override fun hasGpsFeature(): Boolean =
        context.packageManager.hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS)

    override fun isGPSEnabled(): Boolean = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)

    /** Either fine or coarse location is granted. */
    protected fun checkPermissions(): Boolean =
        listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
            ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED
        }
}
