/*
 * Shows a text label joined by a line to an anchor point, as views added on top of a parent
 * ViewGroup. A full-size DrawableView draws the line, a circle at the anchor and a rounded box
 * behind the label, and a separate TextView holds the message above that box. Each setter updates
 * the shared fields and calls needsUpdate. Because onDraw reads those fields on every draw, an
 * invalidate is enough to show the new state.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.Paint
import android.graphics.RectF
import android.os.Handler
import android.os.Looper
import android.util.TypedValue
import android.view.ViewGroup
import android.widget.TextView

import com.lanmezo.advancedannotations.R
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.DrawableView
import com.lanmezo.advancedannotations.domain.drawer.TextParameters
import com.lanmezo.advancedannotations.domain.drawer.forView
import com.lanmezo.advancedannotations.domain.drawer.getStroke
import com.lanmezo.advancedannotations.domain.drawer.toColor
import com.lanmezo.advancedannotations.domain.drawer.xFor
import com.lanmezo.advancedannotations.domain.drawer.yFor
import com.lanmezo.libraries.ui.onFirstLayout

import kotlin.math.roundToInt

class TextAnnotation(
    view: ViewGroup,
    private val initialPosition: AnnotationPosition,
    color: AnnotationColor,
    scale: AnnotationScale?,
    private val parameters: TextParameters
) : Annotation(view), SetColor, SetScale, SetPosition, SetText {

    private val content: DrawableView
    private val textView: TextView
    private val circleRadius: Float = getDimension(R.dimen.text_radius)
    private val cornerRadius: Float = getDimension(R.dimen.text_radius_effect)
    private var fill: Paint
    private var position: AnnotationPosition
    private var textPosition: AnnotationPosition

    init {
        textView = TextView(view.context)
        fill = getFill(color)
        textPosition = parameters.position
        position = initialPosition

        content = DrawableView(view.context).apply {
            // Reads fill and both positions when drawing, not when created, so later set calls
            // take effect on the next invalidate.
            onDraw = { canvas ->
                canvas.drawLine(position.xFor(view), position.yFor(view), textPosition.xFor(view), textPosition.yFor(view), fill)
                canvas.drawCircle(position.xFor(view), position.yFor(view), circleRadius, fill)
                canvas.drawRoundRect(
                    RectF(
                        textView.x,
                        textView.y,
                        textView.x + textView.width,
                        textView.y + textView.height
                    ), cornerRadius, cornerRadius, fill
                )
            }
        }
        // The overlay is added before the TextView, so the text is drawn above the rounded box.
        view.addView(content, view.width, view.height)

        val textWidth = getDimension(R.dimen.text_width).roundToInt().forView(view)
        view.addView(textView, ViewGroup.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT))

        val horizontalPadding =
            getDimension(R.dimen.text_horizontal_padding)
                .toInt()
        val verticalPadding = getDimension(R.dimen.text_vertical_padding)
            .toInt()
        textView.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding)
        // Width and height are zero until the first layout, so the label can only be centred after
        // it.
        textView.onFirstLayout { updateTextViewPosition() }
        textView.text = parameters.message
        set(color)
        set(scale ?: AnnotationScale(2))
    }

    /**
     * The stroke width and round cap shape the connecting line. FILL fills the circle and the box.
     */
    private fun getFill(color: AnnotationColor) =
        Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
            this.color = color.toColor()
            this.style = Paint.Style.FILL
            this.strokeWidth = getDimension(R.dimen.text_stroke_width)
            this.strokeJoin = Paint.Join.ROUND
            this.strokeCap = Paint.Cap.ROUND
        }

    // Centers the text view on the text position
    private fun updateTextViewPosition() {
        // For example, with a text x of 500 and a width of 200, the view's left edge goes to 400.
        textView.x = textPosition.xFor(view) - textView.width / 2f
        textView.y = textPosition.yFor(view) - textView.height / 2f
    }

    /**
     * Both views must still be attached, because the parent casts fail on a null parent.
     */
    override fun delete() {
        (content.parent as ViewGroup).removeView(content)
        (textView.parent as ViewGroup).removeView(textView)
    }

    override fun moveToFront() {
        // Same order as in init, so the text stays above its box.
        content.bringToFront()
        textView.bringToFront()
    }

    override fun reloadLayout() {
        with(textView) {
            val parentLayoutParams = layoutParams
            parentLayoutParams.width =
                getDimension(R.dimen.text_width).roundToInt().forView(view)
            layoutParams = parentLayoutParams
            requestLayout()
        }
        // Posted to the main thread so re-centring happens after the width change has been
        // requested.
        Handler(Looper.getMainLooper()).post {
            updateTextViewPosition()
            updateLayout()
        }
    }

    override fun set(color: AnnotationColor) {
        fill = getFill(color)
        // The text uses the stroke variant of the colour, while the box uses the fill colour.
        textView.setTextColor(color.getStroke().toColor())
        needsUpdate()
    }

    override fun updateLayout() {
        content.invalidate()
    }

    override fun set(scale: AnnotationScale) {
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, scale.textScaleForView(view))
        needsUpdate()
    }

    // Moves the text along with the anchor, keeping its original offset
    override fun set(position: AnnotationPosition) {
        // Setting the same position again does nothing. Otherwise the text keeps the offset
        // between parameters.position and initialPosition. For example, an anchor at (100,100),
        // text at (150,80) and a new anchor at (200,300) give text at (250,280).
        if (this.position != position) {
            val parametersPosition = parameters.position
            val x = position.x + (parametersPosition.x - initialPosition.x)
            val y = position.y + (parametersPosition.y - initialPosition.y)
            this.position = position
            this.textPosition = AnnotationPosition(x, y)
            updateTextViewPosition()
            needsUpdate()
        }
    }

    override fun set(text: TextParameters) {
        textView.text = text.message
        // Takes the new position as it is, without the anchor offset applied by set(position).
        textPosition = text.position
        updateTextViewPosition()
        needsUpdate()
    }
}
