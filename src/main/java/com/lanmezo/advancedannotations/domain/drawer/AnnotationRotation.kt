/*
 * Wraps an annotation's rotation as a plain integer value.
 */
package com.lanmezo.advancedannotations.domain.drawer

data class AnnotationRotation(val value: Int)
