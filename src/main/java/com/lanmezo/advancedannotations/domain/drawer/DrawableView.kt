/*
 * Provides a non-clickable view that hands its canvas to the onDraw callback, so callers set
 * onDraw to paint on it.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View

class DrawableView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    var onDraw: ((Canvas) -> Unit)? = null

    init {
        this.isClickable = false
    }

    /**
     * With no callback set, the canvas is left untouched.
     */
    public override fun onDraw(canvas: Canvas) {
        this.onDraw?.invoke(canvas)
    }
}
