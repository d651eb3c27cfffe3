/*
 * Identifies who sent an annotation: a remote participant by integer id, or the single Local
 * object.
 */
package com.lanmezo.advancedannotations.domain.drawer

sealed class AnnotationSenderId {
    data class Remote(val id: Int) : AnnotationSenderId()
    object Local : AnnotationSenderId()
}
