/*
 * Holds an x, y point as fractions of a view's size, built either from thousandths in text or from
 * a touch event's pixels.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.view.View
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl

data class AnnotationPosition(
    val x: Double,
    val y: Double,
) {
    companion object {
        // Coordinates arrive as integer thousandths of the view size
        internal fun from(x: String, y: String): AnnotationPosition =
            AnnotationPosition(x.toInt(10) / 1000.0, y.toInt(10) / 1000.0)

        /**
         * Divides pixels by the view size, so x 320 on a 640-wide view gives 0.5; a zero-sized
         * view gives an infinite or NaN result.
         */
        internal fun from(event: EventInterpreterImpl.TouchEvent, view: View): AnnotationPosition =
            AnnotationPosition(event.x.toDouble() / view.width, event.y.toDouble() / view.height)
    }
}
