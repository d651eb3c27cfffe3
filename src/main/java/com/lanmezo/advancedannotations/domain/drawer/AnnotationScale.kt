/*
 * Keeps a scale as an integer percentage; factors come in through fromView and go out as
 * percentString or view-adjusted values, after the fromView and forView extensions.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.view.View
import kotlin.math.roundToInt

data class AnnotationScale(private val percentage: Int) {
    companion object {
        const val WidthReference: Float = 640.0f

        /**
         * A factor of 1.234 is multiplied and rounded to 123 before the Int fromView extension is
         * applied.
         */
        fun fromView(view: View, value: Float): AnnotationScale =
            AnnotationScale((value * 100).roundToInt().fromView(view))
    }

    val isZero: Boolean get() = percentage == 0
    val isHundred: Boolean get() = percentage == 100
    val percentString: String get() = percentage.toString()
    /**
     * A percentage of 100 gives 407 before forView applies the view.
     */
    fun textScaleForView(view: View): Float = (percentage * 4 + 7).toFloat().forView(view)
    fun valueForView(view: View): Float = (percentage / 100.0f).forView(view)
}
