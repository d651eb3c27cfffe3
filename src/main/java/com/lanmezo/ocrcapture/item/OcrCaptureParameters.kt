/*
 * Holds a float ratio; @Parcelize generates Parcelable code for Bundles.
 */
package com.lanmezo.ocrcapture.item

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class OcrCaptureParameters(
    val ratio: Float
) : Parcelable
