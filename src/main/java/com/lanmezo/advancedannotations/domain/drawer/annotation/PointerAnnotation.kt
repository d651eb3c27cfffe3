/*
 * Draws a circular pointer marker at a position in a DrawableView that is added to the parent.
 * Each draw paints three circles: a white outline, a translucent fill in the annotation colour,
 * and a coloured ring. Position is read at draw time, so set only stores the new value and calls
 * needsUpdate, and reloadLayout only invalidates. A colour change rebuilds both the stroke paint
 * and the fill paint, because the fill is derived from the stroke.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmezo.advancedannotations.R
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.DrawableView
import com.lanmezo.advancedannotations.domain.drawer.toColor
import com.lanmezo.advancedannotations.domain.drawer.xFor
import com.lanmezo.advancedannotations.domain.drawer.yFor
import com.lanmezo.libraries.ui.applyConstraints
import com.lanmezo.libraries.ui.layoutOver

class PointerAnnotation(
        view: ViewGroup,
        private var position: AnnotationPosition,
        color: AnnotationColor
) : Annotation(view), SetPosition, SetColor {
    private val content: DrawableView
    private val strokeWidth = getDimension(R.dimen.path_stroke_width)
    private val outlineWidth = getDimension(R.dimen.path_outline_width)
    private val cornerRadius = getDimension(R.dimen.path_radius_effect)
    private val pointerRadius = getDimension(R.dimen.pointer_radius)
    private val outline: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = this@PointerAnnotation.strokeWidth + outlineWidth
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(cornerRadius)
    }
    /**
     * stroke must be initialised before fill, because getFill copies the stroke paint.
     */
    private var stroke: Paint = getStroke(color)
    private var fill: Paint = getFill()

    /**
     * Copying the stroke keeps its colour and flags, and then switches the copy to FILL and lowers
     * its alpha.
     */
    private fun getFill(): Paint =
            Paint(stroke).apply {
                style = Paint.Style.FILL
                alpha = FILL_OPACITY
            }

    private fun getStroke(color: AnnotationColor): Paint =
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
                this.color = color.toColor()
                style = Paint.Style.STROKE
                strokeWidth = this@PointerAnnotation.strokeWidth
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                pathEffect = CornerPathEffect(cornerRadius)
            }

    override fun delete() {
        (content.parent as ViewGroup).removeView(content)
    }

    override fun moveToFront() {
        content.bringToFront()
    }

    /**
     * Nothing needs rebuilding here, because onDraw converts position to pixels on every draw.
     */
    override fun reloadLayout() {
        updateLayout()
    }

    override fun set(position: AnnotationPosition) {
        this.position = position
        needsUpdate()
    }

    override fun updateLayout() {
        content.invalidate()
    }

    override fun set(color: AnnotationColor) {
        // The order matters: getFill reads the new stroke, so reversing these two lines would
        // leave the fill in the old colour.
        stroke = getStroke(color)
        fill = getFill()
        needsUpdate()
    }

    companion object {
        /**
         * This is the alpha on a 0–255 scale, so 51 gives a fill at 20% opacity.
         */
        private const val FILL_OPACITY = 51
    }

    init {
        content = DrawableView(view.context).apply {
            onDraw = {
                it.save()
                it.translate(position.xFor(view), position.yFor(view))
                it.drawCircle(0f, 0f, pointerRadius, outline)
                it.drawCircle(0f, 0f, pointerRadius, fill)
                it.drawCircle(0f, 0f, pointerRadius - 1, stroke)
                it.restore()
            }
        }
        view.addView(content)
        (view as? ConstraintLayout)?.applyConstraints {
            layoutOver(content)
        }
    }
}
