/*
 * Context extensions that report app version, device name and class, a user-agent string, carrier
 * name and network type. networkType needs ACCESS_NETWORK_STATE and a connected active network.
 * For mobile links it defers to mobileNetworkType, which also needs READ_PHONE_STATE and sorts
 * TelephonyManager codes into generation buckets. A missing permission or an unmatched code yields
 * UNKNOWN.
 */
package com.lanmezo.pratik.extensions

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT
import android.telephony.TelephonyManager.NETWORK_TYPE_CDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_EDGE
import android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A
import android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B
import android.telephony.TelephonyManager.NETWORK_TYPE_GPRS
import android.telephony.TelephonyManager.NETWORK_TYPE_GSM
import android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPA
import android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP
import android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA
import android.telephony.TelephonyManager.NETWORK_TYPE_IDEN
import android.telephony.TelephonyManager.NETWORK_TYPE_IWLAN
import android.telephony.TelephonyManager.NETWORK_TYPE_LTE
import android.telephony.TelephonyManager.NETWORK_TYPE_TD_SCDMA
import android.telephony.TelephonyManager.NETWORK_TYPE_UMTS
import android.telephony.TelephonyManager.NETWORK_TYPE_UNKNOWN
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.content.pm.PackageInfoCompat
import com.lanmezo.pratik.logs.Logger
import com.lanmezo.pratik.utils.getUserLocale
import com.lanmezo.pratik.utils.sdkVersion
import timber.log.Timber
import kotlin.math.min

/**
 * Unlike appVersionName, a failure in getPackageInfo is not caught here and reaches the caller,
 * including through digitalFlowUserAgent.
 */
fun Context.appVersionCode(): Long =
    PackageInfoCompat.getLongVersionCode(
        packageManager.getPackageInfo(packageName, 0)
    )

fun Context.appVersionName(): String =
    try {
        packageManager.getPackageInfo(packageName, 0).versionName
    } catch (exception: Exception) {
        try {
            // Logging is attempted through Timber first, then the platform log, and the version
            // name falls back to "?" either way.
            Timber.w(exception, "PackageManager Failed to get version number.", null)
        } catch (logException: Exception) {
            Log.w(Logger.tag, "Unable to log: PackageManager Failed to get version number.", logException)
        }
        "?"
    }

fun Context.deviceName(): String {
    val locale = getUserLocale(this)
    val modelName = Build.MODEL
    val manufacturer = Build.MANUFACTURER

    // Both strings are compared in lower case under the user's locale. "Pixel 7" from "Google"
    // gives "GOOGLE Pixel 7", while a model that already starts with its manufacturer is returned
    // unchanged.
    return if (modelName.lowercase(locale).startsWith(manufacturer.lowercase(locale)))
        modelName
    else "${manufacturer.uppercase(locale)} $modelName"
}

fun Context.deviceType(): String {
    val metrics = DisplayMetrics()
    val windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
    // Real metrics cover the whole display, including system bar areas.
    windowManager.defaultDisplay.getRealMetrics(metrics)

    // Dividing pixels by density gives density-independent pixels, not inches. For example, 2400
    // px at density 2.75 is about 873.
    val yInches = metrics.heightPixels / metrics.density
    val xInches = metrics.widthPixels / metrics.density
    val smallestSize = min(xInches, yInches)

    // The smaller side decides: 1080 px wide at density 2.75 is about 393 and gives phone, while
    // 1600 px at 2.0 is 800 and gives tablet.
    return if (smallestSize >= 600) "tablet" else "phone"
}

/**
 * For package "pkg", version code 42 and digitalFlowVersion "3.1", this starts "pkg/42 SDFAPI/3.1
 * Android/", followed by sdkVersion().
 */
fun Context.digitalFlowUserAgent(digitalFlowVersion: String) =
    "$packageName/${appVersionCode()} SDFAPI/$digitalFlowVersion Android/${sdkVersion()}"

private fun Context.mobileNetworkType(): NetworkType {
    if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.READ_PHONE_STATE
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        // Without the permission the telephony service is never queried.
        return NetworkType.UNKNOWN
    }
    val telephonyManager =
        getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    return when (telephonyManager.networkType) {
        NETWORK_TYPE_EDGE,           // 2.75G
        NETWORK_TYPE_GPRS,           // 2.5G
        NETWORK_TYPE_1xRTT,          // 2G
        NETWORK_TYPE_CDMA,           // 2G
        NETWORK_TYPE_IDEN,           // 2G
        NETWORK_TYPE_GSM -> NetworkType.MOBILE_2G  // 2G

        NETWORK_TYPE_HSPA,           // 3G
        NETWORK_TYPE_HSDPA,          // 3G
        NETWORK_TYPE_HSPAP,          // 3G
        NETWORK_TYPE_HSUPA,          // 3G
        NETWORK_TYPE_UMTS,           // 3G
        NETWORK_TYPE_TD_SCDMA,       // 3G
        NETWORK_TYPE_EVDO_A,         // 3G
        NETWORK_TYPE_EVDO_B,         // 3G
        NETWORK_TYPE_EHRPD,          // 3G
        NETWORK_TYPE_EVDO_0 -> NetworkType.MOBILE_3G  // 3G

        // Raw integers 19 and 20 are matched directly instead of through named constants.
        NETWORK_TYPE_LTE,            // 4G
        NETWORK_TYPE_IWLAN,          // 4G
        19 -> NetworkType.MOBILE_4G  // NETWORK_TYPE_LTE_CA

        20 -> NetworkType.MOBILE_5G  // NETWORK_TYPE_NR

        // The explicit unknown code and every unlisted code both map to UNKNOWN.
        NETWORK_TYPE_UNKNOWN -> NetworkType.UNKNOWN

        else ->  NetworkType.UNKNOWN
    }
}

fun Context.networkCarrier(): String {
    val telephonyManager =
        getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager

    // No permission check is made here; the value is whatever TelephonyManager reports.
    return telephonyManager.networkOperatorName
}

fun Context.networkType(): NetworkType {
    if (ContextCompat.checkSelfPermission(
            this,
            Manifest.permission.ACCESS_NETWORK_STATE
        ) != PackageManager.PERMISSION_GRANTED
    ) {
        return NetworkType.UNKNOWN
    }
    val connectivityManager =
        getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    // No active network, or one not currently connected, gives UNKNOWN.
    return connectivityManager
        .activeNetworkInfo
        ?.takeIf { it.isConnected }
        ?.let { networkInfo ->
            when (networkInfo.type) {
                // Ethernet and WiMAX are reported as WIFI too.
                ConnectivityManager.TYPE_ETHERNET,
                ConnectivityManager.TYPE_WIFI,
                ConnectivityManager.TYPE_WIMAX -> NetworkType.WIFI
                // A connected mobile network can still come back UNKNOWN if READ_PHONE_STATE is
                // denied.
                ConnectivityManager.TYPE_MOBILE -> mobileNetworkType()
                else -> NetworkType.UNKNOWN
            }
        }
        ?: NetworkType.UNKNOWN
}
