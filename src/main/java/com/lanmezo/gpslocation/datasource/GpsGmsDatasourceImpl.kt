/*
 * Streams fused location updates to a caller's callback, but only after the device's location
 * settings pass a check against a high-accuracy request. startGps stores the success lambda in the
 * shared MyLocationCallback and sets the started flag, then runs the settings check. If the check
 * succeeds, it registers for updates on the main looper. If it fails, it logs the exception and
 * passes it to failure. stopGps clears the flag and unregisters the same callback object, so a
 * check that completes after stopGps registers nothing.
 */
package com.lanmezo.gpslocation.datasource

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.lanmezo.pratik.logs.Logger
import timber.log.Timber

class GpsGmsDatasourceImpl(override val context: Context,
                           override val locationManager : LocationManager,
                           private val fusedLocationManager : FusedLocationProviderClient) : GpsDatasourceImpl(context, locationManager), GpsDatasource {

    /**
     * One callback instance is kept for the object's lifetime, so removeLocationUpdates in stopGps
     * matches the instance given to requestLocationUpdates.
     */
    private val locationCallback = MyLocationCallback()
    /**
     * Guards the asynchronous settings check: stopGps sets it false so that a check finishing
     * later does not start updates.
     */
    private var started = false
    private val locationRequest =
        LocationRequest.create().apply { interval = 1000L
        priority = LocationRequest.PRIORITY_HIGH_ACCURACY
        fastestInterval = 10000L }
    /**
     * Built from locationRequest, so the settings that are checked are the ones the later update
     * request needs.
     */
    private val locationSettingsRequest = LocationSettingsRequest.Builder()
        .addLocationRequest(locationRequest)
        .setAlwaysShow(true)
        .build()
    override fun checkPermission(): Boolean = super.checkPermissions()

    @SuppressLint("MissingPermission")
    @Suppress("UNUSED_ANONYMOUS_PARAMETER")
    override fun startGps(
        success: (Location) -> Unit,
        failure: (Exception) -> Unit
    ) {
        // Replaces any earlier success lambda, so only the most recent caller of startGps receives
        // locations.
        locationCallback.callback = success
        started = true

        val task = LocationServices.getSettingsClient(context)
            .checkLocationSettings(locationSettingsRequest)
        // Runs asynchronously once the check completes; started is read again because stopGps may
        // have run in the meantime.
        task.addOnSuccessListener { locationSettingsResponse ->
             if (started) fusedLocationManager
                 .requestLocationUpdates(locationRequest, locationCallback,
                     Looper.getMainLooper())
        }
        task.addOnFailureListener { exception ->
            try {
                Timber.e(exception, "Location settings are not satisfied", null)
            } catch (e: Exception) {
                Log.w(Logger.tag, "Unable to log: Location settings are not satisfied", e)
            }
            // Every settings failure reaches the caller, resolvable or not.
            failure(exception)
        }
    }

    override fun stopGps() {
        started = false
        fusedLocationManager.removeLocationUpdates(locationCallback)
    }

    inner class MyLocationCallback : LocationCallback() {

        var callback : ((Location) -> Unit)? = null

        /**
         * This function gets location updates on results
         * This function is automatically triggered by system
         */
        override fun onLocationResult(locationResult: LocationResult) {
            // Only the last location of each batch is delivered; batches without a location, and
            // results arriving before a callback is set, are dropped.
            locationResult.lastLocation?.let { callback?.invoke(it) }
        }
    }
}
