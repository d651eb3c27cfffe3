@file:JvmName("UtilsKt")

package com.lanmezo.pratik.utils

import android.content.Context
import androidx.core.os.ConfigurationCompat
import java.util.Locale

/** The first locale of the user's settings. */
fun getUserLocale(context: Context): Locale =
    ConfigurationCompat.getLocales(context.resources.configuration)[0] ?: Locale.getDefault()
