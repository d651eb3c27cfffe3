/*
 * Turns raw Android touch events into annotation commands according to the active drawing mode.
 * processEvent shifts each MotionEvent into the host view's coordinates and pushes it into a
 * subject, which is reduced to an optional Down/Move/Up TouchEvent. Each TouchEvent is combined
 * with the latest drawing mode (and, for driven drops, the latest settings). It is then handed to
 * a per-mode handler that returns a command or nothing. The handlers share mutable state (the
 * annotation id counter, the drop state machine, the driven-drop start point), so events must
 * arrive one at a time and in order. The command streams are merged into annotationCommands, and
 * clear() tears down both hot connections.
 */
package com.lanmezo.advancedannotations.domain.event

import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import com.lanmezo.advancedannotations.domain.drawer.AnnotationCommand
import com.lanmezo.advancedannotations.domain.drawer.AnnotationId
import com.lanmezo.advancedannotations.domain.drawer.AnnotationPosition
import com.lanmezo.advancedannotations.domain.drawer.AnnotationSenderId
import com.lanmezo.advancedannotations.domain.drawer.distanceWith
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.settings.Setting
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import com.lanmezo.libraries.rx.Optional
import com.lanmezo.libraries.rx.filterIfPresent
import com.lanmezo.libraries.rx.relay
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.withLatestFrom
import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject
import java.util.concurrent.TimeUnit

/**
 * Emits commands on annotationCommands and reports, per processed event, whether the event was
 * recognised as a single-pointer gesture.
 */
@Suppress("IMPLICIT_CAST_TO_ANY")
internal class EventInterpreterImpl(
    private val view: ViewGroup,
    private val mainScheduler: Scheduler,
    drawingModeSelector: DrawingModeSelector,
    settingsInteractor: SettingsInteractor
) : EventInterpreter, EventInterpreter.Out {

    override val annotationCommands: Observable<AnnotationCommand>
    override val touchEventsHandled: Observable<Boolean>
    private val deleteAll: Subject<Unit> = PublishSubject.create()
    private val motionEvents: Subject<MotionEvent> = PublishSubject.create()
    private val standaloneDropCommand: Subject<AnnotationCommand> = PublishSubject.create()
    private val standaloneLineCommand: Subject<AnnotationCommand> = PublishSubject.create()
    /**
     * Start point recorded by the last DrivenDrop Down; Move and Up reuse it, and it stays null
     * until such a Down arrives.
     */
    private var initialPosition: AnnotationPosition? = null
    private val disposables = CompositeDisposable()
    /**
     * State machine for standalone draw/drop: UnDetected while drawing or idle, Started while a
     * press waits for the drop timer, Detected once the timer fired for the current press.
     */
    private var dropState: DropState = DropState.UnDetected
    /**
     * Id for the next line or drop; it is read as-is on Down/Move and post-incremented when a
     * gesture finishes, so all commands of one gesture share an id.
     */
    private var annotationId: AnnotationId.Specific = AnnotationId.Specific(1)
    /**
     * Only single-pointer DOWN, MOVE, UP and CANCEL map to a TouchEvent (CANCEL counts as Up);
     * multi-touch and other actions become empty Optionals. Coordinates are truncated to Int.
     */
    private val touchEvents: Observable<Optional<TouchEvent>> = motionEvents
        .subscribeOn(Schedulers.trampoline())
        .map { motionEvent ->
            Optional.ofNullable(
                when (motionEvent.pointerCount) {
                    // A second finger yields an empty Optional even mid-gesture, so the active
                    // handler never sees an Up for it.
                    1 -> when (motionEvent.actionMasked) {
                        MotionEvent.ACTION_DOWN -> TouchEvent.Down(
                            motionEvent.x.toInt(),
                            motionEvent.y.toInt()
                        )
                        MotionEvent.ACTION_MOVE -> TouchEvent.Move(
                            motionEvent.x.toInt(),
                            motionEvent.y.toInt()
                        )
                        MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> TouchEvent.Up(
                            motionEvent.x.toInt(),
                            motionEvent.y.toInt()
                        )
                        else -> null
                    }
                    else -> null
                }
            )
        }
        .replay(1)
        .autoConnect(0) {
            // replay(1) with autoConnect(0) connects at construction and keeps the latest mapped
            // value, which lets processEvent read back the result for the event it just pushed.
            disposables += it
        }
    /**
     * Delete-all removes every annotation of the local sender regardless of mode.
     */
    private val deleteAllCommands = deleteAll
        .map { delete(AnnotationSenderId.Local, AnnotationId.All, true) }
    /**
     * withLatestFrom drops touches until the mode selector has emitted once. Modes not listed
     * here, DrivenDrop included, give null and are filtered out; DrivenDrop is handled by
     * drivenDropCommands.
     */
    private val touchCommands = touchEvents
        .filterIfPresent()
        .withLatestFrom(drawingModeSelector.state)
        .map { (touchEvent, drawingMode) ->
            Optional.ofNullable(when (val mode = drawingMode.mode) {
                is DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop -> handleStandaloneDrawDropModeEvent(
                    touchEvent,
                    mode
                )
                is DrawingModeSelector.ModeConfiguration.StandalonePointer -> handleStandalonePointerModeEvent(
                    touchEvent,
                    mode
                )
                is DrawingModeSelector.ModeConfiguration.DrivenPointer -> handleDrivenPointerModeEvent(
                    touchEvent,
                    mode
                )
                is DrawingModeSelector.ModeConfiguration.DrivenDraw -> handleDrivenDrawModeEvent(
                    touchEvent,
                    mode
                )
                else -> null
            })
        }
        .filterIfPresent()
    /**
     * Needs both the mode and the settings, so it is a separate pipeline that only passes touches
     * while DrivenDrop is active.
     */
    private val drivenDropCommands = touchEvents
        .filterIfPresent()
        .withLatestFrom(drawingModeSelector.state)
        .filter { it.second.mode is DrawingModeSelector.ModeConfiguration.DrivenDrop }
        .withLatestFrom(settingsInteractor.state)
        .filter { (touchEventPair, setting) ->
            val (_, drawingModeConfiguration) = touchEventPair
            val drivenDrop = drawingModeConfiguration.mode as DrawingModeSelector.ModeConfiguration.DrivenDrop
            // Guards the settings lookup in handleDrivenDropModeEvent: with resourceId.value 2, at
            // least three settings must be loaded or the touch is silently dropped.
            setting is SettingsInteractor.State.Ready
                    && setting.settings.size > drivenDrop.resourceId.value
        }
        .map { (touchEventPair, setting) ->
            val (touchEvent, drawingModeConfiguration) = touchEventPair
            val drivenDrop = drawingModeConfiguration.mode as DrawingModeSelector.ModeConfiguration.DrivenDrop
            handleDrivenDropModeEvent(
                touchEvent,
                drivenDrop,
                (setting as SettingsInteractor.State.Ready).settings
            )
        }

    init {
        // True when the latest event mapped to a TouchEvent; this is what processEvent returns to
        // the caller.
        touchEventsHandled = touchEvents.map(Optional<*>::isPresent)
        // publish().autoConnect(0) connects immediately, so handlers run and mutate state even
        // with no subscriber, and commands emitted before a subscriber arrives are lost. Drop
        // commands come from a timer and are moved back onto mainScheduler.
        annotationCommands =
            Observable.mergeArray(
                deleteAllCommands,
                touchCommands,
                drivenDropCommands,
                standaloneDropCommand.observeOn(mainScheduler),
                standaloneLineCommand
            )
                .publish()
                .autoConnect(0) {
                    disposables += it
                }
    }

    /**
     * Press shows a pointer, drag moves it, release deletes it; the pointer always uses id 0
     * rather than the counter.
     */
    private fun handleStandalonePointerModeEvent(
        touchEvent: TouchEvent,
        pointerDrawingMode: DrawingModeSelector.ModeConfiguration.StandalonePointer
    ): AnnotationCommand {
        val position = AnnotationPosition.from(touchEvent, view)
        return when (touchEvent) {
            is TouchEvent.Down -> createStandalonePointer(
                AnnotationSenderId.Local,
                position,
                pointerDrawingMode
            )
            is TouchEvent.Move -> moveStandalonePointer(AnnotationSenderId.Local, position)
            is TouchEvent.Up -> delete(
                AnnotationSenderId.Local,
                AnnotationId.Specific(0),
                true
            )
        }
    }

    /**
     * Mirrors the standalone pointer flow with the driven command variants, including the delete
     * of id 0 on release.
     */
    private fun handleDrivenPointerModeEvent(
        touchEvent: TouchEvent,
        pointerDrawingMode: DrawingModeSelector.ModeConfiguration.DrivenPointer
    ): AnnotationCommand {
        val position = AnnotationPosition.from(touchEvent, view)
        return when (touchEvent) {
            is TouchEvent.Down -> createDrivenPointer(
                AnnotationSenderId.Local,
                position,
                pointerDrawingMode
            )
            is TouchEvent.Move -> moveDrivenPointer(AnnotationSenderId.Local, position)
            is TouchEvent.Up -> delete(
                AnnotationSenderId.Local,
                AnnotationId.Specific(0),
                true
            )
        }
    }

    /**
     * Distinguishes a long press (drop) from a drag (line). Down starts a timer and emits nothing;
     * moving further than DropMoveThreshold before it fires turns the gesture into a line.
     * Releasing in time cancels it with no output. Example: press, drift 10 units and lift after
     * 300 ms emits nothing; press and drag 30 units emits a line.
     */
    private fun handleStandaloneDrawDropModeEvent(
        touchEvent: TouchEvent,
        standaloneDrawDropModeDrawingMode: DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop
    ): AnnotationCommand? {
        val position = AnnotationPosition.from(touchEvent, view)
        // Captured before any reassignment so the Move and Up branches test the state as it was
        // when the event arrived.
        val previousDropState = dropState
        return when {
            touchEvent is TouchEvent.Down -> {
                val timerDisposable =
                    createStandaloneDropTimer(
                        position,
                        standaloneDrawDropModeDrawingMode
                    )
                // Each Down replaces the state, so a Detected state from a previous press is
                // discarded here.
                dropState = DropState.Started(position, timerDisposable)
                null
            }
            touchEvent is TouchEvent.Move -> {
                if (previousDropState is DropState.Started
                    && previousDropState.initialPosition.distanceWith(position, view) > DropMoveThreshold
                ) {
                    previousDropState.timerDisposable.dispose()
                    dropState = DropState.UnDetected
                    // The line's create command is pushed synchronously on its own unscheduled
                    // subject, so subscribers see it before the add-position command returned
                    // below.
                    standaloneLineCommand.onNext(
                        createStandaloneLine(
                            AnnotationSenderId.Local,
                            annotationId,
                            previousDropState.initialPosition,
                            standaloneDrawDropModeDrawingMode
                        )
                    )
                }
                // Checked after the possible reset above, so the same Move that starts the line
                // also adds its first point; while Started or Detected, moves produce nothing.
                if (dropState is DropState.UnDetected) {
                    addStandaloneLinePosition(
                        AnnotationSenderId.Local,
                        annotationId,
                        position,
                        standaloneDrawDropModeDrawingMode
                    )
                } else {
                    // Within the threshold, or after a drop was detected, the move is swallowed.
                    null
                }
            }
            else -> when (previousDropState) {
                is DropState.UnDetected -> addStandaloneLinePosition(
                    AnnotationSenderId.Local,
                    annotationId++,
                    position,
                    standaloneDrawDropModeDrawingMode
                )
                is DropState.Started -> {
                    // A release before the timer fired: the timer is disposed so no drop appears,
                    // and the press leaves no annotation.
                    dropState = DropState.UnDetected
                    previousDropState.timerDisposable.dispose()
                    null
                }
                else -> null
            }
        }
    }

    /**
     * Down creates a line with the current id, moves extend it, and the release adds the last
     * point and advances the id for the next line.
     */
    private fun handleDrivenDrawModeEvent(
        touchEvent: TouchEvent,
        drivenLineDrawingMode: DrawingModeSelector.ModeConfiguration.DrivenDraw
    ): AnnotationCommand {
        val position = AnnotationPosition.from(touchEvent, view)
        return when (touchEvent) {
            is TouchEvent.Down -> createDrivenLine(
                AnnotationSenderId.Local,
                annotationId,
                position,
                drivenLineDrawingMode
            )
            is TouchEvent.Move -> addDrivenLinePosition(
                AnnotationSenderId.Local,
                annotationId,
                position,
                drivenLineDrawingMode
            )
            is TouchEvent.Up -> addDrivenLinePosition(
                AnnotationSenderId.Local,
                annotationId++,
                position,
                drivenLineDrawingMode
            )
        }
    }

    /**
     * Down records the start point and creates the drop; Move and Up send start and current
     * positions plus the setting selected by resourceId. Up completes it and advances the id.
     */
    private fun handleDrivenDropModeEvent(
        event: TouchEvent,
        drivenDropModeDrawingMode: DrawingModeSelector.ModeConfiguration.DrivenDrop,
        settings: List<Setting>
    ): AnnotationCommand {
        val position = AnnotationPosition.from(event, view)
        return when (event) {
            is TouchEvent.Down -> {
                initialPosition = position
                createDrivenDrop(
                    AnnotationSenderId.Local,
                    annotationId,
                    position,
                    drivenDropModeDrawingMode
                )
            }
            is TouchEvent.Move -> moveDrivenDrop(
                AnnotationSenderId.Local,
                annotationId,
                initialPosition,
                position,
                drivenDropModeDrawingMode,
                settings[drivenDropModeDrawingMode.resourceId.value],
                view
            )
            is TouchEvent.Up -> completeDrivenDrop(
                AnnotationSenderId.Local,
                annotationId++,
                initialPosition,
                position,
                drivenDropModeDrawingMode,
                settings[drivenDropModeDrawingMode.resourceId.value],
                view
            )
        }
    }

    /**
     * After DropTimerDuration ms on mainScheduler, completes a drop at the pressed position,
     * consuming an id and marking the state Detected. The Disposable lets a Move or Up cancel it.
     */
    private fun createStandaloneDropTimer(
        annotationPosition: AnnotationPosition,
        standaloneDrawDropModeDrawingMode: DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop
    ): Disposable {
        return Observable.timer(DropTimerDuration, TimeUnit.MILLISECONDS, mainScheduler)
            .map {
                completeStandaloneDrop(
                    AnnotationSenderId.Local,
                    annotationId++,
                    annotationPosition,
                    standaloneDrawDropModeDrawingMode
                )
            }
            .doOnNext {
                dropState = DropState.Detected
            }
            .relay(standaloneDropCommand)
    }

    /**
     * Disposing the composite cuts the two hot connections, so later events produce no commands or
     * handled flags.
     */
    override fun clear() = disposables.clear()

    /**
     * Routed through a subject so the delete joins the same merged command stream as
     * touch-generated commands.
     */
    override fun processDeleteAll() {
        deleteAll.onNext(Unit)
    }

    /**
     * Note the passed MotionEvent is mutated by offsetLocation. Example: fromView at screen (100,
     * 200) and view at (40, 50) give an offset of (60, 150), so a touch at (10, 10) becomes (70,
     * 160).
     */
    override fun processEvent(motionEvent: MotionEvent, fromView: View): Boolean {
        // Translate the event from fromView's screen position into view's coordinates
        val fromLocation = IntArray(2)
        fromView.getLocationOnScreen(fromLocation)
        val viewLocation = IntArray(2)
        view.getLocationOnScreen(viewLocation)
        motionEvent.offsetLocation(
            (fromLocation[0] - viewLocation[0]).toFloat(),
            (fromLocation[1] - viewLocation[1]).toFloat()
        )
        motionEvents.onNext(motionEvent)

        // Relies on the synchronous trampoline path: by the time onNext returns, the replayed
        // value belongs to this event, so blockingFirst returns immediately with it.
        return touchEventsHandled.blockingFirst()
    }

    sealed class DropState {
        object UnDetected : DropState()
        data class Started(
            val initialPosition: AnnotationPosition,
            val timerDisposable: Disposable
        ) : DropState()
        object Detected : DropState()
    }

    sealed class TouchEvent(open val x: Int, open val y: Int) {
        data class Down(override val x: Int, override val y: Int) : TouchEvent(x, y)
        data class Move(override val x: Int, override val y: Int) : TouchEvent(x, y)
        data class Up(override val x: Int, override val y: Int) : TouchEvent(x, y)
    }

    companion object {
        /**
         * Hold time in milliseconds before a standalone press becomes a drop.
         */
        private const val DropTimerDuration = 500L
        /**
         * Distance, in the units of distanceWith, that a press may drift before it becomes a line.
         */
        private const val DropMoveThreshold = 25.0
    }
}
