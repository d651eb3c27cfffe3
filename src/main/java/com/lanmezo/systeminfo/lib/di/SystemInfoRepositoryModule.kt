/*
 * Supplies the system info repository to Dagger. It builds the implementation with the IO
 * dispatcher and with Play Services and package manager objects, which are themselves provided
 * here from the Context.
 */
package com.lanmezo.systeminfo.lib.di

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.common.GoogleApiAvailability
import com.lanmezo.systeminfo.lib.SystemInfoRepository
import com.lanmezo.systeminfo.lib.SystemInfoRepositoryImpl

import dagger.Module
import dagger.Provides

import kotlinx.coroutines.Dispatchers

@Module
class SystemInfoRepositoryModule {

    @Provides
    fun provideSystemInfoRepository(
        context: Context,
        googleApiAvailability: GoogleApiAvailability,
        packageManager: PackageManager
    ): SystemInfoRepository {
        return SystemInfoRepositoryImpl(
            Dispatchers.IO,
            context,
            googleApiAvailability,
            packageManager
        )
    }

    @Provides
    fun provideGoogleApiAvailability(): GoogleApiAvailability = GoogleApiAvailability.getInstance()

    @Provides
    fun providePackageManager(context: Context): PackageManager = context.packageManager

}
