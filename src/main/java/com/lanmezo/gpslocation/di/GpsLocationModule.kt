/*
 * Chooses the location data source: Play services' fused client where Google Play services reports
 * SUCCESS, and otherwise the platform LocationManager. The Holder carries the client, or null
 * where it is missing, between the two providers.
 */
package com.lanmezo.gpslocation.di

import android.content.Context
import android.location.LocationManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.location.LocationServices
import com.lanmezo.gpslocation.datasource.GpsDatasource
import com.lanmezo.gpslocation.datasource.GpsGmsDatasourceImpl
import com.lanmezo.gpslocation.datasource.GpsNativeDatasourceImpl

import dagger.Module
import dagger.Provides

@Module
abstract class GpsLocationModule {

    companion object {

        @Provides
        fun provideLocationManager(context: Context): LocationManager =
            context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

        /**
         * The client is wrapped in Holder so that this binding can carry a missing client without
         * the provider itself returning null.
         */
        @Provides
        fun provideGmsLocationManager(context: Context): Holder = Holder(
            if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS) {
                LocationServices.getFusedLocationProviderClient(context)
            } else {
                null
            }
        )

        /** Play services' fused location where it is available, else the LocationManager. */
        @Provides
        @JvmName("provideGpsLocationDataSource\$GpsLocation_release")
        internal fun provideGpsLocationDataSource(
            context: Context,
            locationManager: LocationManager,
            gmsLocationManager: Holder
        ): GpsDatasource = gmsLocationManager.fusedLocationProviderClient
            ?.let { GpsGmsDatasourceImpl(context, locationManager, it) }
            ?: GpsNativeDatasourceImpl(locationManager, context)
    }
}
