package com.lanmezo.advancedannotations.domain.event

import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.drawer.ResourceId
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector

/**
 * The standalone pointer is the built-in pointer (resource 0) under annotationId 0, like the
 * driven one, so its Up deletes it.
 */
internal fun createStandalonePointer(
    localSenderId: AnnotationSenderId,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.StandalonePointer
) = AnnotationCommand(
    transmittable = true,
    displayed = true,
    parameters = AnnotationParameters(
        senderId = localSenderId,
        annotationId = AnnotationId.Specific(0),
        resourceId = ResourceId(0),
        position = position,
        color = mode.color
    )
)

internal fun moveStandalonePointer(localSenderId: AnnotationSenderId, position: AnnotationPosition) =
    AnnotationCommand(
        transmittable = true,
        displayed = true,
        parameters = AnnotationParameters(
            senderId = localSenderId,
            annotationId = AnnotationId.Specific(0),
            position = position
        )
    )

/**
 * Starts a line at the Down position once the gesture is known not to be a drop.
 */
internal fun createStandaloneLine(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop
) = AnnotationCommand(
    transmittable = true,
    displayed = true,
    parameters = AnnotationParameters(
        senderId = localSenderId,
        annotationId = annotationId,
        line = position,
        color = mode.color
    )
)

internal fun addStandaloneLinePosition(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop
) = createStandaloneLine(localSenderId, annotationId, position, mode)

/**
 * A finger held still drops the first resource of the settings at that place; the drawer gives it
 * the standalone scale.
 */
internal fun completeStandaloneDrop(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop
) = AnnotationCommand(
    transmittable = true,
    displayed = true,
    parameters = AnnotationParameters(
        senderId = localSenderId,
        annotationId = annotationId,
        resourceId = ResourceId(1),
        position = position,
        color = mode.color
    )
)
