/*
 * Answers capability questions from the Android context: Play Services availability, camera
 * hardware and package name. The two checks that touch system services run on the injected
 * dispatcher, while the rest return directly.
 */
package com.lanmezo.systeminfo.lib

import android.content.Context
import android.content.pm.PackageManager

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.lanmezo.core.experiences.LanmeZo

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

internal class SystemInfoRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val context: Context,
    private val googleApiAvailability: GoogleApiAvailability,
    private val packageManager: PackageManager
) : SystemInfoRepository {

    override suspend fun isOcrAvailable(): Boolean = withContext(dispatcher) {
        // OCR counts as available only when Play Services report SUCCESS; any other status, such
        // as missing or needing an update, yields false.
        googleApiAvailability.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS
    }

    override fun isCallAvailable(): Boolean = LanmeZo.isVisualAssistanceAvailable()

    override suspend fun isCameraAvailable(): Boolean = withContext(dispatcher) {
        packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)
    }

    override fun getPlatform(): String = "android"

    override val applicationIdentifier: String
        get() = context.packageName
}
