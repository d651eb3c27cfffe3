/*
 * Converts annotation colours, positions and sizes into Android view units. Sizes scale by the
 * view's longer side divided by 640. Positions are fractions of the view's width and height, and
 * colours are hex strings without '#'.
 */
@file:JvmName("AnnotationCommandKt")

package com.lanmezo.advancedannotations.domain.drawer

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import kotlin.math.max
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

internal fun AnnotationColor.toColor(): Int = Color.parseColor("#$value")

internal fun Int.forView(view: View): Int = (this * fromViewScale(view)).roundToInt()

internal fun Int.fromView(view: View): Int = (this / fromViewScale(view)).roundToInt()

internal fun AnnotationPosition.xFor(view: View): Float = (x * view.getWidth()).toFloat()

internal fun AnnotationPosition.yFor(view: View): Float = (y * view.getHeight()).toFloat()

internal fun AnnotationPosition.distanceWith(position: AnnotationPosition, view: ViewGroup): Double {
    val dx = xFor(view) - position.xFor(view)
    val dy = yFor(view) - position.yFor(view)
    return sqrt(dx.toDouble().pow(2) + dy.toDouble().pow(2))
}

internal fun Float.forView(view: View): Float = this * fromViewScale(view)

internal fun AnnotationScale?.forView(view: View): Float =
    this?.valueForView(view) ?: fromViewScale(view)

/**
 * A 1280x720 view gives a scale of 2, so 10.forView is 20 and 20.fromView is 10.
 */
private fun fromViewScale(view: View): Float =
    max(view.getWidth(), view.getHeight()) / 640f

// Light stroke for dark colours, dark stroke for light ones, by weighted luminance.
internal fun AnnotationColor.getStroke(): AnnotationColor {
    // The weights are luminance coefficients times 10000, so the threshold is 128 on a 0–255
    // scale. Pure red sums to 542130 and gets the light stroke.
    val rgb = value.toInt(16)
    val r = (rgb shr 0x10 and 0xFF) * 2126
    val g = (rgb shr 0x08 and 0xFF) * 7152
    val b = (rgb and 0xFF) * 722
    val brightness = r + g + b
    return AnnotationColor(if (brightness < 128000 * 10) "F0F0F0" else "101010")
}
