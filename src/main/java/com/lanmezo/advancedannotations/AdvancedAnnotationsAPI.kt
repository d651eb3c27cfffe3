package com.lanmezo.advancedannotations

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

/**
 * Advanced annotations API.
 */
interface AdvancedAnnotationsAPI {

    /**
     * Pauses annotations by ignoring all Touch events and advanced annotations messages.
     */
    fun pauseAnnotations()

    /**
     * Resumes paused annotations mode.
     */
    fun resumeAnnotations()

    /**
     * Whether the annotation engine is ready. True when the settings are retrieved.
     */
    val ready: Boolean

    /**
     * Current drawing container.
     */
    val container: ViewGroup

    /**
     * To initialize advanced annotations.
     */
    data class AdvancedAnnotationsSettingsUrl(val url: String?)

    /**
     * To provide the API with the current sender ID.
     */
    fun interface SenderIdGetter {
        fun get(): Int
    }

    /**
     * To initialize the API with the sender color.
     */
    data class InitialSenderColor(
        val value: String,
    )

    /**
     * Used by the API to transmit the messages needed to draw annotations.
     */
    fun interface MessageSender {
        /**
         * Called once for each message command the parser emits. The message is forwarded
         * unchanged.
         */
        fun processMessage(messageAnnotation: InbandMessageAnnotation)
    }

    /**
     * Used by the API to transmit errors and signal readiness.
     */
    interface StateHandler {
        /**
         * Called for each failed settings state. Readiness is reset first, so ready reads false
         * inside this callback.
         */
        fun onError(throwable: Throwable)
        /**
         * Called for each ready settings state. Readiness is set first, so ready reads true inside
         * this callback.
         */
        fun onReady()
    }

    /**
     * Maps one-to-one onto the drawing mode selector's standalone modes. A new value needs a
     * matching branch in the implementation's exhaustive when.
     */
    enum class StandaloneMode {
        /**
         * Defines a pointer annotation in standalone mode.
         */
        Pointer,

        DrawDrop,
    }

    /**
     * Enumeration of update mechanisms for annotations.
     */
    enum class UpdateCapability {
        /**
         * Maps one-to-one onto the drawing mode selector's capabilities. Adding a value needs a
         * matching branch in the implementation.
         */
        Driven,

        Standalone,
    }

    /**
     * To process touch events on the [container].
     */
    data class Touch(val motionEvent: MotionEvent)

    /**
     * To process requests to create or update annotations.
     */
    data class AnnotationRequest(
        val jsonValue: String,
    )

    /**
     * A message to process to display annotations.
     * The message can be a driven or standalone annotation.
     */
    data class InbandMessageAnnotation(
        /**
         * The message carrying the annotation to display.
         */
        val message: String,
    )

    /**
     * Removes all annotations.
     * @see [processAnnotation]
     */
    fun processDeleteAll()

    /**
     * To process incoming advanced annotations messages.
     * Messages are ignored once paused.
     *
     * @param annotation the message to process.
     */
    fun processAnnotation(annotation: InbandMessageAnnotation)

    /**
     * To process incoming [Touch] event.
     * When the annotations are paused the touch is ignored and true is returned.
     *
     * @see [pauseAnnotations]
     *
     * @return whether the event was consumed; always true while paused.
     */
    fun processTouch(touch: Touch, fromView: View): Boolean

    /**
     * To clear all event listeners.
     */
    fun clear()

    /**
     * To change the existing [StandaloneMode].
     *
     * @param [mode] the new standalone mode.
     */
    fun selectStandaloneMode(mode: StandaloneMode)

    /**
     * To change the existing [UpdateCapability].
     *
     * @param [capability] the capability to select.
     */
    fun selectUpdateCapability(capability: UpdateCapability)

    /**
     * Select driven mode.
     *
     * @param request the [AnnotationRequest] to process.
     */
    fun selectDrivenMode(request: AnnotationRequest)
}
