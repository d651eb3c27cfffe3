package com.lanmezo.advancedannotations.domain.parser

import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import kotlin.math.roundToInt

/**
 * Separates the two numbers of a position, and a text's position from its message.
 */
internal const val ValueSeparator = '_'

/**
 * Ends a text message; the text parser consumes it.
 */
internal const val TextTerminator = ';'

/**
 * The leading decimal digits, e.g. "120_40" gives "120".
 */
internal fun String.getNextDigits(): String = takeWhile { it.isDigit() }

/**
 * The message up to its terminator, which must be present.
 */
internal fun String.getTextMessage(): String {
    val end = indexOf(TextTerminator)
    require(end >= 0) { "Unterminated text" }
    return substring(0, end)
}

/**
 * x and y in thousandths of the container, e.g. (0.5, 0.25) gives "500_250".
 */
internal fun AnnotationPosition.serialize(): String =
    "${(x * 1000).roundToInt()}$ValueSeparator${(y * 1000).roundToInt()}"
