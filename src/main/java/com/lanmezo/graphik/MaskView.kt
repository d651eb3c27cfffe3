/*
 * Draws a rounded rectangle in the view's centre with a CLEAR transfer mode, erasing that area.
 * Each focus property setter rebuilds the path from the current measured size and invalidates.
 * onMeasure rebuilds it again once a size is known. The width is the view width minus both
 * horizontal margins. The height is the shorter view side minus both vertical margins, times
 * focusRatio.
 */
package com.lanmezo.graphik

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.min

/** View that clears a rounded focus rectangle in its center. */
class MaskView(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : View(context, attrs, defStyleAttr) {

    constructor(context: Context?) : this(context, null)

    constructor(context: Context?, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Assigned by calculateFocusRect, which redrawFocusPath always runs before reading it.
     */
    private lateinit var focusRect: RectF
    private var focusPaint: Paint
    private var focusPath: Path = Path()

    /**
     * Scales only the height; at the default 0 the rectangle has zero height and nothing is
     * cleared.
     */
    var focusRatio: Float = 0f
        set(value) {
            field = value
            redrawFocusPath()
            invalidate()
        }
    var focusMarginWidth: Float = 0f
        set(value) {
            field = value
            redrawFocusPath()
            invalidate()
        }
    var focusMarginHeight: Float = 0f
        set(value) {
            field = value
            redrawFocusPath()
            invalidate()
        }
    var focusCornerRadius: Float = 0f
        set(value) {
            field = value
            redrawFocusPath()
            invalidate()
        }

    /**
     * The setters run here before measurement, while measured sizes are 0, so the path is
     * degenerate until onMeasure rebuilds it.
     */
    init {
        // Load attributes
        val array = context?.theme?.obtainStyledAttributes(
            attrs, R.styleable.MaskView, 0, 0
        )

        array?.let {
            focusRatio = it.getFloat(R.styleable.MaskView_focusRatio, 0f)
            focusMarginWidth = it.getDimension(R.styleable.MaskView_focusMarginWidth, 0f)
            focusMarginHeight = it.getDimension(R.styleable.MaskView_focusMarginHeight, 0f)
            focusCornerRadius = it.getDimension(R.styleable.MaskView_focusCornerRadius, 0f)
            it.recycle()
        }

        // Paint that clears the focus area
        focusPaint = Paint().apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }
    }

    private fun calculateFocusRect() {
        // Example: a 1000x800 view, margin width 50, margin height 100, ratio 0.5 gives width 900
        // and height 300, so x=50, y=250 and the rect is (50,250,950,550).
        val x = (measuredWidth - focusWidth) / 2
        val y = (measuredHeight - focusHeight) / 2
        focusRect = RectF(x, y, measuredWidth - x, measuredHeight - y)
    }

    private fun redrawFocusPath() {
        calculateFocusRect()
        val path = Path()
        path.addRoundRect(focusRect, focusCornerRadius, focusCornerRadius, Path.Direction.CW)
        focusPath = path
    }

    /**
     * Uses the shorter side, so the ratio is relative to it whatever the orientation.
     */
    private val focusHeight: Float
        get() = (min(measuredWidth, measuredHeight) - focusMarginHeight * 2) * focusRatio

    private val focusWidth: Float
        get() = measuredWidth - focusMarginWidth * 2

    /**
     * Fraction of the view height; in the example above, 300/800 = 0.375.
     */
    val focusHeightPercent: Float
        get() = focusHeight / measuredHeight

    val focusWidthPercent: Float
        get() = focusWidth / measuredWidth

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {
            // The CLEAR mode erases pixels under the path rather than painting colour.
            it.drawPath(focusPath, focusPaint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Rebuilt after super.onMeasure has set the new measured size, so the rect follows
        // resizes.
        redrawFocusPath()
    }
}
