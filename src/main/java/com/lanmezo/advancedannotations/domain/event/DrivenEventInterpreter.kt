/*
 * Builds the annotation commands for driven drawing gestures: lines, drops and a pointer. Each
 * function wraps an AnnotationParameters in an AnnotationCommand whose flags decide whether it is
 * sent to peers, drawn locally, or both. A drop goes through three steps. createDrivenDrop places
 * it locally with zero scale. moveDrivenDrop then sets its scale and rotation from the vector
 * between the initial and current positions. completeDrivenDrop finally either transmits the
 * finished drop or deletes it locally. Scale and rotation are measured in view coordinates through
 * xFor/yFor.
 */
package com.lanmezo.advancedannotations.domain.event

import android.view.View
import android.view.ViewGroup

import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationParameters
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationRotation
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.drawer.xFor
import com.lanmezo.advancedannotations.domain.drawer.yFor
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.settings.Setting

import kotlin.math.atan2
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sqrt

/**
 * Starts a line that is both sent and drawn locally, with the first point carried in `line` and
 * the colour taken from the mode.
 */
fun createDrivenLine(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.DrivenDraw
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

/**
 * Builds exactly the same command as createDrivenLine; each call carries one more point in `line`
 * under the same annotationId.
 */
fun addDrivenLinePosition(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.DrivenDraw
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

/**
 * Carries only the delete flag. completeDrivenDrop passes transmit = false, so a drop that was
 * never sent is removed locally without producing a message.
 */
fun delete(localSenderId: AnnotationSenderId, annotationId: AnnotationId, transmit: Boolean) =
    AnnotationCommand(
        transmittable = transmit,
        displayed = true,
        parameters = AnnotationParameters(
            senderId = localSenderId,
            annotationId = annotationId,
            delete = true
        )
    )


/**
 * Not transmittable, so peers never see a drop while it is being sized; only completeDrivenDrop
 * sends it.
 */
fun createDrivenDrop(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.DrivenDrop
) = AnnotationCommand(
    transmittable = false,
    displayed = true,
    parameters = AnnotationParameters(
        senderId = localSenderId,
        annotationId = annotationId,
        resourceId = mode.resourceId,
        position = position,
        scale = AnnotationScale(0),  // Hide the drop as long as we don't have another finger to compute distance
        color = mode.color
    )
)
/**
 * The pointer always uses annotationId 0, so each sender has a single pointer that is moved in
 * place. It is sent, not displayed here.
 */
fun moveDrivenPointer(localSenderId: AnnotationSenderId, position: AnnotationPosition) =
    AnnotationCommand(
        transmittable = true,
        displayed = false,
        parameters = AnnotationParameters(
            senderId = localSenderId,
            annotationId = AnnotationId.Specific(0),
            position = position
        )
    )

/**
 * Uses the same annotationId 0 as moveDrivenPointer and adds the resource, scale and colour from
 * the mode, so later moves only need a position.
 */
fun createDrivenPointer(
    localSenderId: AnnotationSenderId,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.DrivenPointer
) = AnnotationCommand(
    transmittable = true,
    displayed = false,
    parameters = AnnotationParameters(
        senderId = localSenderId,
        annotationId = AnnotationId.Specific(0),
        resourceId = mode.resourceId,
        position = position,
        scale = mode.scale,
        color = mode.color
    )
)


/**
 * Leaves out `position` so the drop stays anchored where it was created. When initialPosition is
 * null, scale and rotation are null too. The result stays local, like createDrivenDrop.
 */
fun moveDrivenDrop(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    initialPosition: AnnotationPosition?,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.DrivenDrop,
    setting: Setting,
    view: ViewGroup
) = AnnotationCommand(
    transmittable = false,
    displayed = true,
    parameters = AnnotationParameters(
        senderId = localSenderId,
        annotationId = annotationId,
        resourceId = mode.resourceId,
        scale = initialPosition?.let { computeScale(view, it, position, setting) },
        rotation = initialPosition?.let { computeRotation(view, it, position) },
        color = mode.color
    )
)


fun completeDrivenDrop(
    localSenderId: AnnotationSenderId,
    annotationId: AnnotationId.Specific,
    initialPosition: AnnotationPosition?,
    position: AnnotationPosition,
    mode: DrawingModeSelector.ModeConfiguration.DrivenDrop,
    setting: Setting,
    view: ViewGroup
): AnnotationCommand {
    // Example: a 250-unit drag with a reference distance of 500 gives a ratio of 0.5, which is
    // handed to AnnotationScale.fromView.
    val scale = initialPosition?.let { computeScale(view, it, position, setting) }
        ?: AnnotationScale(100) // If no initialPosition is provided, keep default drop size
    // A zero scale, such as a drag that never left the starting point, would be invisible, so the
    // drop is removed locally instead of being sent.
    return if (scale.isZero) {
        delete(localSenderId, annotationId, transmit = false)
    } else {
        // Only this branch transmits the drop, with its anchor at initialPosition and the final
        // scale and rotation.
        AnnotationCommand(
            transmittable = true,
            displayed = true,
            parameters = AnnotationParameters(
                senderId = localSenderId,
                annotationId = annotationId,
                resourceId = mode.resourceId,
                position = initialPosition,
                scale = scale,
                rotation = initialPosition?.let { computeRotation(view, it, position) },
                color = mode.color
            )
        )
    }
}

/**
 * Angle of the source-to-dest vector in whole degrees, from atan2, so it falls between -180 and
 * 180. Example: dx = 0 and dy = 10 give 90; dx = -10 and dy = 0 give 180.
 */
private fun computeRotation(
    view: View,
    source: AnnotationPosition,
    dest: AnnotationPosition
) = AnnotationRotation(
    Math.toDegrees(
        atan2(
            dest.yFor(view) - source.yFor(view),
            dest.xFor(view) - source.xFor(view)
        ).toDouble()
    ).roundToInt()
)

/**
 * Returns the ratio of the finger's distance from the drop's anchor to a reference length built
 * from the setting's width and hotPointX.
 */
private fun computeScale(
    view: View,
    source: AnnotationPosition,
    dest: AnnotationPosition,
    setting: Setting
) = with(setting) {
    val distance = sqrt(
        (dest.xFor(view) - source.xFor(view)).pow(2) +
                (dest.yFor(view) - source.yFor(view)).pow(2)
    )
    // The reference distance is between the hot point and the right border.
    val refDistance = width * (1f - hotPointX)
    AnnotationScale.fromView(view, (distance / refDistance).toFloat())
}
