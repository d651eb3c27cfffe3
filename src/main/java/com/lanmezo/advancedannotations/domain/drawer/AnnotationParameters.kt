/*
 * Bundles one annotation message: the sender and annotation ids are required, the delete and local
 * flags default to false, and every other field is optional and defaults to null.
 */
package com.lanmezo.advancedannotations.domain.drawer

data class AnnotationParameters(
    val senderId: AnnotationSenderId,
    val isLocal: Boolean = false,
    val annotationId: AnnotationId,
    val delete: Boolean = false,
    val resourceId: ResourceId? = null,
    val position: AnnotationPosition? = null,
    val line: AnnotationPosition? = null,
    val scale: AnnotationScale? = null,
    val rotation: AnnotationRotation? = null,
    val color: AnnotationColor? = null,
    val text: TextParameters? = null,
)
