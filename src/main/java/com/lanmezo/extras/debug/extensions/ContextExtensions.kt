/*
 * Names the app's standby bucket for reports; API 28 or later is required, since that is where
 * this UsageStatsManager query exists.
 */
package com.lanmezo.extras.debug.extensions

import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

/**
 * The app's standby bucket by name (API 28+), as shown in reports.
 */
@RequiresApi(Build.VERSION_CODES.P)
fun Context.getAppStandbyBucket(): String {
    // Any bucket value without a case below, such as one added in a later API level, is returned
    // as its raw integer.
    val bucket = (getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager).appStandbyBucket
    return when (bucket) {
        UsageStatsManager.STANDBY_BUCKET_ACTIVE -> "ACTIVE"
        UsageStatsManager.STANDBY_BUCKET_WORKING_SET -> "WORKING_SET"
        UsageStatsManager.STANDBY_BUCKET_FREQUENT -> "FREQUENT"
        UsageStatsManager.STANDBY_BUCKET_RARE -> "RARE"
        else -> bucket.toString()
    }
}
