/*
 * Rect centre and straight-line distance between points; for example, (0,0) to (3,4) gives 5.0.
 */
package com.lanmezo.pratik.extensions

import android.graphics.Point
import android.graphics.Rect
import kotlin.math.hypot

fun Rect.center() = Point(centerX(), centerY())

fun Point.distanceFrom(other: Point): Double = hypot((x - other.x).toDouble(), (y - other.y).toDouble())
