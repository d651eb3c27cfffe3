package com.lanmezo.advancedannotations.domain.drawer

import android.view.View
import kotlin.math.roundToInt

data class AnnotationScale(private val percentage: Int) {
    companion object {
        const val WidthReference: Float = 640.0f

        /**
         * Rounds the float factor to whole percent first, so 1.254 becomes 125.
         */
        fun fromView(view: View, value: Float): AnnotationScale =
            AnnotationScale(fromView((value * 100).roundToInt(), view))
    }

    fun isZero(): Boolean = percentage == 0
    fun isHundred(): Boolean = percentage == 100
    fun getPercentString(): String = percentage.toString()
    /**
     * Text scale starts at percentage * 4 + 7, so 100 gives 407.
     */
    fun textScaleForView(view: View): Float = forView(percentage * 4 + 7, view)
    fun valueForView(view: View): Float = forView(percentage / 100.0f, view)
}
