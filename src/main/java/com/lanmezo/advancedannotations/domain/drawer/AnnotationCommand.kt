/*
 * Holds annotation parameters together with their transmittable and displayed flags.
 */
package com.lanmezo.advancedannotations.domain.drawer

data class AnnotationCommand(
    val transmittable: Boolean,
    val displayed: Boolean,
    val parameters: AnnotationParameters
)
