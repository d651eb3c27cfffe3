package com.lanmezo.advancedannotations.domain.drawer

/**
 * A colour as six hex digits RRGGBB, without '#'.
 */
data class AnnotationColor(val value: String)
