/*
 * Reads the running device's API level from Build.VERSION.SDK_INT and offers one boolean per
 * threshold. Each check is true at its level and at every later level.
 */
package com.lanmezo.pratik.utils

import android.os.Build

import androidx.annotation.ChecksSdkIntAtLeast

/**
 * Gives the raw level for comparisons the checks below don't cover, such as 25 on N_MR1 devices.
 */
fun sdkVersion(): Int = Build.VERSION.SDK_INT

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.LOLLIPOP_MR1)
fun isAtLeastSdk22(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.M)
fun isAtLeastSdk23(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.N)
fun isAtLeastSdk24(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O)
fun isAtLeastSdk26(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.O_MR1)
fun isAtLeastSdk27(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.P)
fun isAtLeastSdk28(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.Q)
fun isAtLeastSdk29(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

@ChecksSdkIntAtLeast(api = Build.VERSION_CODES.R)
fun isAtLeastSdk30(): Boolean = Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
