/*
 * Delivers platform LocationManager updates to a caller's callback. startGps picks the best
 * enabled provider for default Criteria and requests updates at 1000 ms or 20 m on the main
 * looper. If no provider is enabled, failure receives NoProviderFoundException; a
 * SecurityException is logged and forwarded. stopGps removes the same listener instance.
 */
package com.lanmezo.gpslocation.datasource

import android.content.Context
import android.location.Criteria
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import android.util.Log
import com.lanmezo.gpslocation.NoProviderFoundException
import com.lanmezo.pratik.logs.Logger
import timber.log.Timber

class GpsNativeDatasourceImpl(override val locationManager : LocationManager,
                              override val context: Context) :
    GpsDatasourceImpl(context, locationManager), GpsDatasource {

    private val locationListener = MyLocationListener()
    override fun checkPermission(): Boolean = super.checkPermissions()

    override fun startGps(success: (Location) -> Unit, failure: (Exception) -> Unit) {
        try {
            // Set before registering, so the first fix already reaches success.
            locationListener.callback = success
            locationManager
                .getBestProvider(Criteria(), true)
                ?.let {
                    // minTime 1000 ms and minDistance 20 metres: an update needs both the time and
                    // the movement threshold.
                    locationManager.requestLocationUpdates(it, 1000L, 20f, locationListener, Looper.getMainLooper())
                } ?: failure.invoke(NoProviderFoundException())
        } catch (e: SecurityException) {
            try {
                Timber.e(e, "no suitable permission", null)
            } catch (e1: Exception) {
                Log.w(Logger.tag, "Unable to log: no suitable permission", e1)
            }
            // Reached even if logging itself throws, because that error is caught separately
            // above.
            failure.invoke(e)
        }
    }

    override fun stopGps() {
        locationManager.removeUpdates(locationListener)
    }

    /**
     * A nested class rather than inner, holding no outer reference; its only state is the
     * callback.
     */
    class MyLocationListener : LocationListener {
        var callback : ((Location) -> Unit)? = null
        override fun onLocationChanged(location: Location) {
            callback?.invoke(location)
        }
    }
}
