package com.lanmezo.pratik

import android.content.Context
import android.os.Build

/**
 * Tells whether the app runs as an instant app (the platform's PackageManager answer).
 */
object InstantAppWrapper {

    @JvmStatic
    fun isInstantApp(context: Context): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && context.packageManager.isInstantApp

    @JvmStatic
    fun isInstalledApp(context: Context): Boolean = !isInstantApp(context)
}
