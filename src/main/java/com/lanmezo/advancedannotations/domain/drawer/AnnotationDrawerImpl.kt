/*
 * Draws annotation commands onto a ViewGroup and keeps the resulting annotations in one map for
 * the local sender and one map per remote sender. Commands from the parser and displayed commands
 * from the event interpreter are tagged with the map they target. They are then split by resource
 * id: ids other than 0 pick a Setting from the current settings, while null and 0 do not. Each
 * command becomes an AnnotationConfiguration that the main scheduler applies as a delete, a create
 * or an update. Layout size changes reload every stored annotation, and clear deletes all
 * annotations and stops both subscriptions.
 */
package com.lanmezo.advancedannotations.domain.drawer

import android.view.ViewGroup
import com.lanmezo.advancedannotations.domain.drawer.annotation.AddPosition
import com.lanmezo.advancedannotations.domain.drawer.annotation.Annotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.LineAnnotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.PointerAnnotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.ResourceAnnotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetColor
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetPosition
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetRotation
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetScale
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetSetting
import com.lanmezo.advancedannotations.domain.drawer.annotation.SetText
import com.lanmezo.advancedannotations.domain.drawer.annotation.TextAnnotation
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser
import com.lanmezo.advancedannotations.domain.settings.Setting
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import com.lanmezo.advancedannotations.domain.settings.pointerSetting
import com.lanmezo.libraries.ui.layoutSizeChangedEvents
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.kotlin.plusAssign
import io.reactivex.rxjava3.kotlin.withLatestFrom
import java.util.concurrent.ConcurrentHashMap

/**
 * Starts its two subscriptions during construction, so commands are handled as soon as the sources
 * emit. They stop only when clear is called.
 */
internal class AnnotationDrawerImpl(
        private val view: ViewGroup,
        settingsInteractor: SettingsInteractor,
        parser: AdvancedAnnotationsParser.Out,
        eventInterpreter: EventInterpreter.Out,
        drawingModeSelector: DrawingModeSelector,
        private val mainScheduler: Scheduler,
) : AnnotationDrawer {

    /**
     * Mutated only inside the subscriber after observeOn(mainScheduler). The upstream map operator
     * only stores its reference in an Instruction.
     */
    private val localAnnotationList = mutableMapOf<AnnotationId.Specific, Annotation>()
    /**
     * Concurrent, because the getOrPut below runs upstream of observeOn on the emitting thread,
     * while the main thread iterates these maps during layout, pointer and delete-all passes.
     */
    private val remoteAnnotationList = ConcurrentHashMap<AnnotationSenderId, MutableMap<AnnotationId.Specific, Annotation>>()

    /**
     * Holds the command pipeline and the layout listener so that clear can dispose both together.
     */
    private val disposables = CompositeDisposable()

    init {
        val commands = Observable.merge(
            parser.annotationParameters,
            eventInterpreter.annotationCommands
                .filter { command -> command.displayed }
                .map { command -> command.parameters }
        )
            .map { parameters ->
                when (val senderId = parameters.senderId) {
                    // Local commands reuse the same map for every command, so ids from different
                    // senders never collide.
                    AnnotationSenderId.Local -> Instruction(localAnnotationList, parameters)
                    is AnnotationSenderId.Remote -> {
                        // A sender's map is created on its first command, here off the main
                        // thread, and kept: deleting every annotation empties it in place.
                        val map = remoteAnnotationList
                            .getOrPut(senderId) { mutableMapOf() }
                        Instruction(map, parameters)
                    }
                }
            }

        // Instructions that refer to a resource of the settings
        val instructions = commands
            .filter { instruction ->
                instruction.command.resourceId != null
                    && instruction.command.resourceId.value != 0
            }

        // Only Ready states pass. Until the first one arrives, withLatestFrom drops every resource
        // instruction, and those instructions are not replayed later.
        val activeSettings = settingsInteractor.state
            .filter { it is SettingsInteractor.State.Ready }
            .cast(SettingsInteractor.State.Ready::class.java)
            .map { it.settings }

        disposables += Observable
            .merge(
                instructions
                    .withLatestFrom(activeSettings)
                    // Skips resources that are out of the bounds of the current settings
                    .filter { (instruction, availableSettings) ->
                        val resourceId = instruction.command.resourceId
                        // Resource ids index straight into the settings list. With three settings,
                        // id 2 is kept and id 3 is dropped. Id 0 never reaches this branch.
                        resourceId != null && availableSettings.size > resourceId.value
                    }
                    .withLatestFrom(drawingModeSelector.state)
                    .map { (pair, mode) ->
                        var (instruction, availableSettings) = pair

                        // Standalone mode draws annotations with a fixed scale
                        if (mode.writeMode == DrawingModeSelector.UpdateCapability.Standalone) {
                            // The data-class copy keeps the same map reference, so only the scale
                            // of the command changes. Any incoming scale is overwritten.
                            instruction = instruction.copy(
                                command = instruction.command.copy(scale = AnnotationScale(45))
                            )
                        }

                        // The id was checked against the settings size above, so this index lookup
                        // is within range.
                        instruction.map to createConfiguration(
                            instruction.command,
                            instruction.command.resourceId?.let { availableSettings[it.value] }
                        )
                    },
                // Instructions without a resource, or for the pointer
                commands
                    .filter { instruction ->
                        instruction.command.resourceId == null
                            || instruction.command.resourceId.value == 0
                    }
                    .map { instruction ->
                        instruction.map to createConfiguration(
                            instruction.command,
                            // Resource id 0 stands for the internal pointer
                            if (instruction.command.resourceId?.value == 0) pointerSetting else null
                        )
                    }
            )
            .observeOn(mainScheduler)
            .subscribe { (annotationMap, configuration) ->
                when {
                    // Delete is checked first, so a delete command ignores every other field it
                    // carries.
                    configuration.delete ->
                        handleDeleteAnnotationCommand(annotationMap, configuration.annotationId)
                    // An AnnotationId.All command without delete falls through both branches and
                    // does nothing.
                    configuration.annotationId is AnnotationId.Specific -> {
                        val currentAnnotation = annotationMap[configuration.annotationId]
                        // If the id is not yet in the sender's map, the command creates a new
                        // annotation. A later command with the same id updates that annotation
                        // instead.
                        if (currentAnnotation == null) createAnnotation(
                                annotationMap,
                                configuration.annotationId,
                                configuration
                        )
                        else update(currentAnnotation, configuration)
                    }
                }
            }

        // Uses mainScheduler so that reloadLayout runs on the same thread as the command
        // subscriber.
        disposables += view.layoutSizeChangedEvents()
            .observeOn(mainScheduler)
            .subscribe { updateAnnotationsLayout() }
    }

    /**
     * Annotations are deleted before the subscriptions are disposed. After this call, no command
     * or layout change is handled. Remote sender maps stay in place but are empty.
     */
    override fun clear() {
        deleteAllAnnotations()
        disposables.clear()
    }

    /**
     * Applies only the fields that are non-null and that the annotation supports, so a partial
     * command leaves the other properties unchanged.
     */
    private fun update(
            currentAnnotation: Annotation,
            configuration: AnnotationConfiguration
    ) {
        configuration.run {
            // Line points are appended to the existing annotation rather than replacing it.
            if (line != null && currentAnnotation is AddPosition) {
                currentAnnotation.add(line)
            }
            if (color != null && currentAnnotation is SetColor) {
                currentAnnotation.set(color)
            }
            if (scale != null && currentAnnotation is SetScale) {
                currentAnnotation.set(scale)
            }
            if (position != null && currentAnnotation is SetPosition) {
                currentAnnotation.set(position)
            }
            if (rotation != null && currentAnnotation is SetRotation) {
                currentAnnotation.set(rotation)
            }
            if (setting != null && currentAnnotation is SetSetting) {
                currentAnnotation.set(setting)
            }
            if (text != null && currentAnnotation is SetText) {
                currentAnnotation.set(text)
            }
            // Runs even when no field applied, so every update triggers a redraw.
            currentAnnotation.invalidate()
        }
    }

    /**
     * Copies the parameters unchanged and adds the resolved setting. The setting is null for
     * commands without a resource.
     */
    private fun createConfiguration(
        parameters: AnnotationParameters,
        setting: Setting?
    ) = AnnotationConfiguration(
        parameters.senderId,
        parameters.annotationId,
        parameters.delete,
        setting,
        parameters.position,
        parameters.line,
        parameters.scale,
        parameters.rotation,
        parameters.color,
        parameters.text
    )

    /**
     * The branches are tried in order, and only the first match is created. A command carrying a
     * setting, position and color becomes a resource or pointer annotation even if it also has
     * text. If no branch matches, nothing is stored, so the next command with that id tries
     * creation again.
     */
    private fun createAnnotation(
            annotationMap: MutableMap<AnnotationId.Specific, Annotation>,
            annotationId: AnnotationId.Specific,
            configuration: AnnotationConfiguration
    ) {
        when {
            configuration.setting != null
                && configuration.position != null
                && configuration.color != null -> {
                // The pointer branch skips movePointerToFront, since only the other annotation
                // types need to stay beneath the entry under id 0.
                if (configuration.setting == pointerSetting) {
                    annotationMap[annotationId] =
                        PointerAnnotation(view, configuration.position, configuration.color)
                } else {
                    annotationMap[annotationId] = ResourceAnnotation(view,
                        configuration.position,
                        configuration.color,
                        configuration.scale,
                        configuration.rotation,
                        configuration.setting,
                        mainScheduler
                    )
                    // Ensure the pointer (if any) is displayed on top of it
                    movePointerToFront()
                }
            }
            // This branch is reached only when the first one failed, so a line may also carry a
            // position or setting, which are ignored.
            configuration.line != null && configuration.color != null -> {
                annotationMap[annotationId] = LineAnnotation(view, configuration.line, configuration.color)
                // Ensure the pointer (if any) is displayed on top of it
                movePointerToFront()
            }
            configuration.position != null && configuration.color != null && configuration.text != null -> {
                annotationMap[annotationId] =
                    TextAnnotation(view, configuration.position, configuration.color, configuration.scale, configuration.text)

                // Ensure the pointer (if any) is displayed on top of it
                movePointerToFront()
            }
        }
    }

    /**
     * Calls delete on each annotation before dropping the map entries. Local and remote
     * annotations are both affected.
     */
    private fun deleteAllAnnotations() {
        localAnnotationList.forEach { it.value.delete() }
        localAnnotationList.clear()
        // Empties each sender's map in place rather than removing the sender key.
        remoteAnnotationList.forEach { it.value.forEach { it.value.delete() }; it.value.clear() }
    }

    private fun handleDeleteAnnotationCommand(
            annotationMap: MutableMap<AnnotationId.Specific, Annotation>,
            annotationId: AnnotationId
    ) {
        when (annotationId) {
            // All clears the local map and every remote map, not only the map of the sender that
            // issued the command.
            AnnotationId.All -> deleteAllAnnotations()
            is AnnotationId.Specific -> {
                // An unknown id is a no-op. Removal follows delete so the map never holds a
                // deleted annotation.
                annotationMap[annotationId]?.delete()
                annotationMap.remove(annotationId)
            }
        }
    }

    /**
     * Called after each layout size change so that annotations can recompute their placement
     * against the new view size.
     */
    private fun updateAnnotationsLayout() {
        localAnnotationList.forEach {
            it.value.reloadLayout()
        }
        remoteAnnotationList.forEach {
            it.value.forEach { annotation ->
                annotation.value.reloadLayout()
            }
        }
    }

    /**
     * Checks every map, because the entry under id 0 may belong to any sender.
     */
    private fun movePointerToFront() {
        movePointerToFront(localAnnotationList)
        remoteAnnotationList.forEach {
            movePointerToFront(it.value)
        }
    }

    private fun movePointerToFront(annotationMap: MutableMap<AnnotationId.Specific, Annotation>) {
        // Treats the annotation stored under Specific(0), if any, as the pointer to raise.
        moveAnnotationToFront(annotationMap, AnnotationId.Specific(0))
    }

    /**
     * Returns null without doing anything when the id is absent.
     */
    private fun moveAnnotationToFront(
            annotationMap: MutableMap<AnnotationId.Specific, Annotation>,
            annotationId: AnnotationId.Specific
    ) = annotationMap[annotationId]?.moveToFront()

    /**
     * Binds a command to the map that will store its annotation, so the subscriber never has to
     * look up the sender again.
     */
    data class Instruction(
            val map: MutableMap<AnnotationId.Specific, Annotation>,
            val command: AnnotationParameters
    )

    /**
     * The same data as the incoming parameters, plus the Setting resolved from the resource id.
     */
    data class AnnotationConfiguration(
        val senderId: AnnotationSenderId,
        val annotationId: AnnotationId,
        val delete: Boolean,
        val setting: Setting?,
        val position: AnnotationPosition?,
        val line: AnnotationPosition?,
        val scale: AnnotationScale?,
        val rotation: AnnotationRotation?,
        val color: AnnotationColor?,
        val text: TextParameters?
    )
}
