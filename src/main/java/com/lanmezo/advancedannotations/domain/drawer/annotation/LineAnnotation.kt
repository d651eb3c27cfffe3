/*
 * Draws a freehand polyline as a white-outlined coloured stroke in a DrawableView that is added to
 * the parent view. The path starts at the constructor position, and each add call extends it with
 * lineTo. The raw positions are kept so that reloadLayout can rebuild the pixel path when the
 * view's size changes. Setters only change paint or offset fields and call needsUpdate, and the
 * redraw happens when the base class's invalidate calls updateLayout. Moving the line never edits
 * the path: onDraw translates the canvas by the stored offset instead.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.Color
import android.graphics.CornerPathEffect
import android.graphics.Paint
import android.graphics.Path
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

class LineAnnotation(
        view: ViewGroup,
        private val position: AnnotationPosition,
        color: AnnotationColor
) : Annotation(view), AddPosition, SetColor, SetPosition {
    /**
     * The offset is kept in position units and scaled by view width and height only at draw time.
     * For example, an offset of 0.1 on a 1000 px wide view shifts the line by 100 px.
     */
    private var offsetX = 0.toDouble()
    private var offsetY = 0.toDouble()
    private val content: DrawableView
    private val strokeWidth = getDimension(R.dimen.path_stroke_width)
    private val outlineWidth = getDimension(R.dimen.path_outline_width)
    private val cornerRadius = getDimension(R.dimen.path_radius_effect)
    private val positions = mutableListOf<AnnotationPosition>()
    /**
     * This paint is outlineWidth wider than the stroke and is drawn first, so a white rim of half
     * outlineWidth shows on each side of the coloured line.
     */
    private val outline: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        this.color = Color.WHITE
        style = Paint.Style.STROKE
        strokeWidth = this@LineAnnotation.strokeWidth + outlineWidth
        strokeJoin = Paint.Join.ROUND
        strokeCap = Paint.Cap.ROUND
        pathEffect = CornerPathEffect(cornerRadius)
    }
    private var stroke: Paint = getStroke(color)
    private val path: Path = Path()

    /**
     * The position is recorded so reloadLayout can replay it, and the live path is extended at
     * once with pixel coordinates for the current view size.
     */
    private fun addPosition(position: AnnotationPosition) {
        positions += position
        path.lineTo(position.xFor(view), position.yFor(view))
    }

    private fun getStroke(color: AnnotationColor): Paint =
            Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
                this.color = color.toColor()
                style = Paint.Style.STROKE
                strokeWidth = this@LineAnnotation.strokeWidth
                strokeJoin = Paint.Join.ROUND
                strokeCap = Paint.Cap.ROUND
                pathEffect = CornerPathEffect(cornerRadius)
            }

    /**
     * The start point is not stored in positions; reloadLayout takes it from the constructor's
     * position field.
     */
    private fun startAtPosition(position: AnnotationPosition) {
        positions.clear()
        path.moveTo(position.xFor(view), position.yFor(view))
    }

    override fun add(position: AnnotationPosition) {
        addPosition(position)
        needsUpdate()
    }

    override fun delete() {
        (content.parent as ViewGroup).removeView(content)
    }

    override fun moveToFront() {
        content.bringToFront()
    }

    /**
     * The path is rebuilt from scratch because its points are in pixels and become stale after the
     * view resizes. This calls updateLayout directly instead of waiting for invalidate.
     */
    override fun reloadLayout() {
        path.reset()
        path.moveTo(position.xFor(view), position.yFor(view))
        positions.forEach { path.lineTo(it.xFor(view), it.yFor(view)) }
        updateLayout()
    }

    override fun set(color: AnnotationColor) {
        stroke = getStroke(color)
        needsUpdate()
    }

    override fun updateLayout() {
        content.invalidate()
    }

    // Moves the whole line by the offset from its starting position
    override fun set(position: AnnotationPosition) {
        // Each call replaces the previous offset rather than adding to it, because both values are
        // measured against the fixed starting position.
        offsetX = position.x - this.position.x
        offsetY = position.y - this.position.y
        needsUpdate()
    }

    /**
     * This runs after the property initialisers, so the paints and the path exist before onDraw
     * can first use them.
     */
    init {
        content = DrawableView(view.context).apply {
            // The outline is drawn before the stroke so the coloured line lies on top. Because
            // translate is applied to the canvas passed in for each draw, the offset is applied
            // once per draw.
            onDraw = {
                it.translate((offsetX * view.width).toFloat(), (offsetY * view.height).toFloat())
                it.drawPath(path, outline)
                it.drawPath(path, stroke)
            }
        }
        view.addView(content)
        (view as? ConstraintLayout)?.applyConstraints {
            layoutOver(content)
        }
        startAtPosition(position)
    }
}
