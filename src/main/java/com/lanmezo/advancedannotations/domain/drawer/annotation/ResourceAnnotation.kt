/*
 * Shows an SVG-based annotation in an ImageView. The Setting supplies SVG fragments, size, hot
 * point and an optional frame period. Each fragment is wrapped in an svg root, its colour
 * placeholders are filled, and it is parsed into a PictureDrawable. The first frame is shown at
 * once, and if there are several frames and a period is set, an RxJava timer chain on
 * mainScheduler cycles through them. updateLayout sizes the view from the setting times the scale
 * factor and places it so the hot point sits on the position. The first updateLayout call also
 * adds the view to the parent.
 */
package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.drawable.PictureDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.forView
import com.lanmezo.advancedannotations.domain.drawer.getStroke
import com.lanmezo.advancedannotations.domain.drawer.xFor
import com.lanmezo.advancedannotations.domain.drawer.yFor
import com.lanmezo.advancedannotations.domain.settings.Setting
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class ResourceAnnotation(
    view: ViewGroup,
    private var position: AnnotationPosition,
    private var color: AnnotationColor,
    private var scale: AnnotationScale?,
    rotation: AnnotationRotation?,
    private var setting: Setting,
    private val mainScheduler: Scheduler
) : Annotation(view), SetPosition, SetScale, SetColor, SetRotation, SetSetting {
    private val content: ImageView = ImageView(view.context).apply {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null)
    }
    /**
     * At most one timer is live, and every path that starts or stops animation disposes this
     * first.
     */
    private var timerDisposable: Disposable? = null

    private fun createTimer(
        duration: Long,
        drawables: List<PictureDrawable>,
        next: Int
    ) {
        // Disposing first stops an older chain from running alongside the new one.
        this.timerDisposable?.dispose()
        this.timerDisposable = Observable.timer(duration, TimeUnit.MILLISECONDS)
            .observeOn(mainScheduler)
            .subscribe {
                doRender(drawables[next])
                // The frame index wraps to zero. With 3 drawables, display shows frame 0, then the
                // timer shows 1, 2, 0, 1 and so on, each after duration ms.
                val newNext = if (drawables.size > next + 1) next + 1 else 0
                createTimer(duration, drawables, newNext)
            }
    }

    private fun display(
        setting: Setting,
        color: AnnotationColor
    ) {
        val drawables = getDrawables(setting, color)
        // An empty list leaves the current image and any running timer untouched.
        if (drawables.isEmpty()) {
            return
        }
        timerDisposable?.dispose()

        doRender(drawables[0])

        // A null period or a single drawable leaves a static image, since the old timer was
        // already disposed above.
        setting.period?.let { periodInt ->
            val period = periodInt.toLong()
            if (drawables.size > 1) {
                createTimer(period, drawables, 1)
            }
        }
    }

    private fun doRender(drawable: PictureDrawable) {
        content.setImageDrawable(drawable)
    }

    private fun getDrawables(
        setting: Setting,
        color: AnnotationColor
    ): List<PictureDrawable> {
        // toDrawable can throw SVGParseException, which propagates out through display, and so out
        // of the setters and the constructor.
        return setting.svgs
            .map { it.content.addSVGTags(setting) }
            .map { it.replaceColor(color) }
            .map { it.replaceStroke(color) }
            .map { it.toDrawable() }
    }

    override fun delete() {
        // The timer is disposed before removal, so no further frames are set on the detached view.
        timerDisposable?.dispose()
        (content.parent as ViewGroup).removeView(content)
    }

    override fun moveToFront() {
        content.bringToFront()
    }

    override fun reloadLayout() {
        updateLayout()
    }

    override fun set(position: AnnotationPosition) {
        // An equal position is ignored so that no redundant relayout is flagged.
        if (this.position != position) {
            this.position = position
            needsUpdate()
        }
    }

    override fun updateLayout() {
        // Example: if width is 40, forView is 2 and hotPointX is 0.5, then pixelWidth is 80 and
        // pivotX is 40. content.x is then the position's x minus 40, so the hot point lands on the
        // position.
        val forView = scale.forView(view)
        val pixelWidth = setting.width * forView
        val pixelHeight = setting.height * forView
        content.pivotX = setting.hotPointX * pixelWidth
        content.pivotY = setting.hotPointY * pixelHeight
        content.x = position.xFor(view) - content.pivotX
        content.y = position.yFor(view) - content.pivotY
        // On the first call the view is added with its size; later calls only resize the existing
        // layout params.
        if (content.parent == null) {
            view.addView(content, pixelWidth.toInt(), pixelHeight.toInt())
        } else {
            val layoutParams = content.layoutParams
            layoutParams.width = pixelWidth.toInt()
            layoutParams.height = pixelHeight.toInt()
            content.layoutParams = layoutParams
            content.requestLayout()
        }
    }

    override fun set(color: AnnotationColor) {
        if (this.color != color) {
            this.color = color
            // Changing the colour rebuilds every frame and restarts the animation from frame 0.
            display(setting, color)
        }
    }

    override fun set(rotation: AnnotationRotation) {
        // Rotation is applied immediately rather than through needsUpdate, and turns around the
        // pivot that updateLayout set at the hot point.
        content.rotation = rotation.value.toFloat()
    }

    override fun set(scale: AnnotationScale) {
        if (this.scale != scale) {
            this.scale = scale
            needsUpdate()
        }
    }

    override fun set(setting: Setting) {
        // A new setting can change the frames, the size and the hot point, so it redisplays the
        // frames and also flags a layout update.
        if (this.setting != setting) {
            this.setting = setting
            display(setting, color)
            needsUpdate()
        }
    }

    init {
        // updateLayout runs first so the ImageView is already in the parent when display sets the
        // image.
        updateLayout()
        display(setting, color)
        rotation?.let {
            set(it)
        }
    }
}

/**
 * Wraps a fragment in an svg root whose width and height come from the setting.
 */
internal fun String.addSVGTags(setting: Setting) = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"${setting.width}\" height=\"${setting.height}\" version=\"1.1\">\n$this</svg>"

/**
 * Every "#COLOR" placeholder is replaced with the colour's value after a "#".
 */
internal fun String.replaceColor(color: AnnotationColor): String =
    replace("#COLOR", "#${color.value}")

internal fun String.replaceStroke(color: AnnotationColor): String =
    replace("#STROKE", "#${color.getStroke().value}")

@Throws(SVGParseException::class)
internal fun String.toDrawable(): PictureDrawable {
    val svg = SVG.getFromString(this)
    return PictureDrawable(svg.renderToPicture())
}
