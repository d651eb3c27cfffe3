/*
 * Pairs a text annotation's message with the position where it is placed.
 */
package com.lanmezo.advancedannotations.domain.drawer

data class TextParameters(val position: AnnotationPosition, val message: String)
