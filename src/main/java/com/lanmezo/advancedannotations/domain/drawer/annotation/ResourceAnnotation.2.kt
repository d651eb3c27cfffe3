package com.lanmezo.advancedannotations.domain.drawer.annotation

import android.graphics.drawable.PictureDrawable

import com.caverock.androidsvg.SVG
import com.caverock.androidsvg.SVGParseException
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.getStroke
import com.lanmezo.advancedannotations.domain.settings.Setting

/**
 * Wraps a fragment in an SVG root sized by the setting, so the markup parses as a whole document.
 */
internal fun String.addSVGTags(setting: Setting) = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"${setting.width}\" height=\"${setting.height}\" version=\"1.1\">\n$this</svg>"

/**
 * Replaces every "#COLOR" placeholder; "#STROKE" below takes the color's stroke variant.
 */
internal fun String.replaceColor(color: AnnotationColor): String =
    replace("#COLOR", "#${color.value}")

internal fun String.replaceStroke(color: AnnotationColor): String =
    replace("#STROKE", "#${color.getStroke().value}")

/**
 * Throws SVGParseException when the markup is not valid SVG.
 */
@Throws(SVGParseException::class)
internal fun String.toDrawable(): PictureDrawable {
    val svg = SVG.getFromString(this)
    val svgDrawable = PictureDrawable(svg.renderToPicture())
    return svgDrawable
}
