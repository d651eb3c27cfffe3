/*
 * Targets either one numbered annotation, where ++ yields the next id, or all of them.
 */
package com.lanmezo.advancedannotations.domain.drawer

sealed class AnnotationId {

    data class Specific(val id: Int) : AnnotationId() {

        operator fun inc(): Specific = Specific(id + 1)
    }

    object All : AnnotationId()
}
