/*
 * Bridges the public annotations API to internal components. Construction sends a Start action to
 * the settings interactor, then subscribes to its state and to the parser's message commands.
 * Settings states set the ready flag and reach the state handler, while parsed commands go to the
 * message sender. Incoming annotations and touches pass a pause check before reaching the parser
 * or event interpreter. Mode choices are mapped onto the selector's own enums, and clear tears
 * down the listener, each collaborator and both subscriptions.
 */
package com.lanmezo.advancedannotations

import android.view.View
import android.view.ViewGroup
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.AnnotationRequest
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.InbandMessageAnnotation
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.MessageSender
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.StateHandler
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.Touch
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor.Start
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor.State
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign

internal class AdvancedAnnotationsAPIImpl(
    override val container: ViewGroup,
    private val interactor: SettingsInteractor,
    private val messageSender: MessageSender,
    private val stateHandler: StateHandler,
    private val drawingModeSelector: DrawingModeSelector,
    private val drawer: AnnotationDrawer,
    private val eventInterpreter: EventInterpreter,
    private val parser: AdvancedAnnotationsParserImpl,
) : AdvancedAnnotationsAPI {

    /**
     * Changed only by pauseAnnotations and resumeAnnotations. While it is true, processAnnotation
     * drops messages and processTouch returns true without interpreting the event.
     */
    private var isPaused = false
    /**
     * Becomes true on a Ready state and false on a Failure. Loading leaves it unchanged, so a
     * Loading that follows Ready keeps it true.
     */
    private var internalReady = false

    /**
     * Holds the two subscriptions made in init so that clear can end them together.
     */
    private val disposables = CompositeDisposable()

    init {
        // Start is pushed before the state subscription below is made.
        interactor.actions.onNext(Start)
        disposables += interactor.state.subscribe { onSettingsState(it) }
        // Each item emitted by the parser's messageCommands is handed to the message sender
        // without change.
        disposables += parser.messageCommands.subscribe { onInbandMessage(it) }
    }

    private fun onSettingsState(state: State) {
        return when (state) {
            // Loading is ignored, so neither stateHandler callback fires until a Ready or Failure
            // state arrives.
            State.Loading -> Unit
            is State.Ready -> handleReadiness()
            is State.Failure -> handleError(state.throwable)
        }
    }

    private fun onInbandMessage(messageAnnotation: InbandMessageAnnotation) =
        messageSender.processMessage(messageAnnotation)

    private fun handleError(throwable: Throwable) {
        internalReady = false
        stateHandler.onError(throwable)
    }

    private fun handleReadiness() {
        internalReady = true
        stateHandler.onReady()
    }

    override fun clear() {
        container.setOnTouchListener(null)
        interactor.clear()
        eventInterpreter.clear()
        drawer.clear()
        parser.clear()
        // Disposing here stops settings states and parser commands from reaching this class. The
        // composite itself stays usable.
        disposables.clear()
    }

    override val ready: Boolean
        get() = internalReady

    override fun pauseAnnotations() {
        isPaused = true
    }

    override fun resumeAnnotations() {
        isPaused = false
    }

    override fun processAnnotation(annotation: InbandMessageAnnotation) {
        if (!isPaused) {
            parser.parseMessage(annotation)
        }
    }

    /**
     * Unlike annotations and touches, deletion is not gated by the pause flag.
     */
    override fun processDeleteAll() = eventInterpreter.processDeleteAll()

    /**
     * Forwards the touch event to the event interpreter unless the annotations are paused.
     *
     * @see [pauseAnnotations]
     *
     * @return the result of the event interpreter, or `true` while paused.
     */
    override fun processTouch(touch: Touch, fromView: View): Boolean =
            if (!isPaused) eventInterpreter.processEvent(touch.motionEvent, fromView)
            else true

    /**
     * Maps one-to-one onto the selector's enum. Because the when is exhaustive, adding a mode
     * requires a branch here.
     */
    override fun selectStandaloneMode(mode: AdvancedAnnotationsAPI.StandaloneMode) = drawingModeSelector.selectStandaloneMode(
            when (mode) {
                AdvancedAnnotationsAPI.StandaloneMode.Pointer -> DrawingModeSelector.StandaloneMode.Pointer
                AdvancedAnnotationsAPI.StandaloneMode.DrawDrop -> DrawingModeSelector.StandaloneMode.DrawDrop
            }
    )

    override fun selectUpdateCapability(capability: AdvancedAnnotationsAPI.UpdateCapability) =
        drawingModeSelector.selectUpdateCapability(
                when (capability) {
                    AdvancedAnnotationsAPI.UpdateCapability.Driven -> DrawingModeSelector.UpdateCapability.Driven
                    AdvancedAnnotationsAPI.UpdateCapability.Standalone -> DrawingModeSelector.UpdateCapability.Standalone
                }
        )

    /**
     * The request is forwarded unchanged, regardless of pause state or readiness.
     */
    override fun selectDrivenMode(request: AnnotationRequest) = drawingModeSelector.selectDrivenMode(request)
}
