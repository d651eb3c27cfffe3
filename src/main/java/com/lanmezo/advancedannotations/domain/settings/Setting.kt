package com.lanmezo.advancedannotations.domain.settings

/**
 * A drawable resource: its SVG frames, hot point as a fraction of its size, size, and the frame
 * period in ms when animated.
 */
data class Setting(
    val svgs: List<SVG>,
    val hotPointX: Float,
    val hotPointY: Float,
    val width: Int,
    val height: Int,
    val period: Long?
) {
    data class SVG(val content: String)
}

/**
 * The built-in pointer (resource 0), drawn by PointerAnnotation rather than from SVG.
 */
val pointerSetting = Setting(emptyList(), 0.5f, 0.5f, 0, 0, null)
