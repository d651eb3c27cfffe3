/*
 * Turns annotation requests and mode selections into a stream of drawing modes. The public select
 * methods push actions onto the actions subject. A Nucleus starts from the seeded Configurations
 * and folds each action through the reducer. A Parse action leaves the state unchanged and yields
 * a ParseRequest command, whose execute deserializes the request JSON into an Update action.
 * Update merges the driven parameters into the state and keeps earlier values wherever the request
 * omits them. The public state maps each Configurations to a Mode and drops any state that has no
 * write mode yet.
 */
package com.lanmezo.advancedannotations.domain.drawingmode

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationScale
import com.lanmezo.advancedannotations.domain.drawer.ResourceId
import com.lanmezo.advancedannotations.domain.drawingmode.AnnotationRequestResponse.Parameters
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.DrivenMode
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenDraw
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenDrop
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.DrivenPointer
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.StandaloneDrawDrop
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector.ModeConfiguration.StandalonePointer
import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.Command
import com.lanmezo.libraries.archi.nucleus.NoCommand
import com.lanmezo.libraries.archi.nucleus.Nucleus
import com.lanmezo.libraries.rx.Optional
import com.lanmezo.libraries.rx.filterIfPresent
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.subjects.PublishSubject
import io.reactivex.rxjava3.subjects.Subject

/**
 * The initialPointerColor seeds both standalone colors, so standalone modes always have a color
 * even before any request arrives.
 */
internal class DrawingModeSelectorImpl constructor(initialPointerColor: AnnotationColor) : DrawingModeSelector {

    /**
     * Every select method emits here. A PublishSubject delivers only to its current subscribers,
     * so an action sent while nothing is subscribed is lost.
     */
    override val actions: Subject<Action> = PublishSubject.create<Action>()

    /**
     * Carries the raw, unparsed request. The reducer keeps the state as it is and only turns this
     * into a ParseRequest command.
     */
    data class Parse(val request: AdvancedAnnotationsAPI.AnnotationRequest) : Action

    data class SetUpdateCapability(val capability: DrawingModeSelector.UpdateCapability) : Action

    /**
     * Carries the response deserialized by ParseRequest, which the reducer merges into the driven
     * fields.
     */
    data class Update(val configuration: AnnotationRequestResponse) : Action

    data class SetStandaloneMode(val mode: DrawingModeSelector.StandaloneMode) : Action

    /**
     * Driven fields are nullable because they stay unset until a request supplies them. Standalone
     * colors are never null.
     */
    data class Configurations(
        val writeMode: DrawingModeSelector.UpdateCapability?,
        val drivenPointerColor: AnnotationColor?,
        val drivenPointerResourceId: ResourceId?,
        val drivenPointerScale: AnnotationScale?,
        val drivenDrawColor: AnnotationColor?,
        val drivenDropColor: AnnotationColor?,
        val drivenDropResourceId: ResourceId?,
        val drivenMode: DrawingModeSelector.DrivenMode?,
        val standalonePointerColor: AnnotationColor,
        val standaloneDrawDropColor: AnnotationColor,
        val standaloneMode: DrawingModeSelector.StandaloneMode?
    ) {
        fun validDrivenDraw(): DrivenDraw? = drivenDrawColor?.let { DrivenDraw(it) }

        /**
         * Yields a Drop mode only when both a color and a resource id are stored. For example, a
         * drop request with a color but no resourceId, and none remembered, gives a null mode.
         */
        fun validDrivenDrop(): DrivenDrop? = drivenDropColor?.let { dropColor ->
            this@Configurations.drivenDropResourceId?.let { drivenDropResourceId ->
                DrivenDrop(
                    color = dropColor,
                    resourceId = drivenDropResourceId
                )
            }
        }

        /**
         * Needs color, resource id and scale all present. If any one is missing, the pointer mode
         * is null.
         */
        fun validDrivenPointer(): DrivenPointer? = this@Configurations.drivenPointerColor?.let { color ->
            this@Configurations.drivenPointerResourceId?.let { resourceId ->
                this@Configurations.drivenPointerScale?.let { scale ->
                    DrivenPointer(
                        color = color,
                        resourceId = resourceId,
                        scale = scale
                    )
                }
            }
        }
    }

    /**
     * The Nucleus argument is ignored. The new state and the command are chosen independently:
     * only Parse produces a command, and every other action pairs its reduced state with
     * NoCommand.
     */
    private val reducer: (
        Nucleus<Configurations>,
        Pair<Configurations, Command>,
        Action
    ) -> Pair<Configurations, Command> =
        { _, state: Pair<Configurations, Command>, action: Action ->
            val (configurations, commands) = Pair(
                first = when (action) {
                    is Update -> reduceStateForConfigurationUpdate(
                        state = state.first,
                        configuration = action.configuration
                    )
                    is SetUpdateCapability -> reduceUpdateCapability(
                        state = state.first,
                        capability = action.capability
                    )
                    is SetStandaloneMode -> reduceStandaloneMode(
                        state = state.first,
                        mode = action.mode
                    )
                    else -> state.first
                },
                second = if (action is Parse) ParseRequest(action.request) else NoCommand
            )
            Pair(first = configurations, second = commands)
        }

    /**
     * All driven fields and writeMode start null, so state emits nothing until a capability is
     * selected.
     */
    private val single: Single<Configurations> = Single.just(
        Configurations(
            writeMode = null,
            drivenPointerColor = null,
            drivenPointerResourceId = null,
            drivenPointerScale = null,
            drivenDrawColor = null,
            drivenDropColor = null,
            drivenDropResourceId = null,
            drivenMode = null,
            standalonePointerColor = initialPointerColor,
            standaloneDrawDropColor = initialPointerColor,
            standaloneMode = null
        )
    )

    private val nucleus: Nucleus<Configurations> =
        Nucleus(
            single,
            actions,
            reducer
        )

    /**
     * A Configurations without a writeMode maps to an empty Optional and is filtered out. An
     * emitted Mode can still carry a null mode.
     */
    override val state: Observable<DrawingModeSelector.Mode> = nucleus.state
        .map { optionalModeOf(it) }
        .filterIfPresent()

    /**
     * The write mode picks which settings count. With writeMode Driven and drivenMode Draw, the
     * result is validDrivenDraw(), which is null if no draw color has ever been received. The
     * standalone settings are then ignored even if they are set.
     */
    private fun detectMode(configurations: Configurations): DrawingModeSelector.ModeConfiguration? {
        return when (configurations.writeMode) {
            null -> null
            DrawingModeSelector.UpdateCapability.Driven -> when (configurations.drivenMode) {
                null, DrawingModeSelector.DrivenMode.None -> null
                DrawingModeSelector.DrivenMode.Pointer -> configurations.validDrivenPointer()
                DrawingModeSelector.DrivenMode.Draw -> configurations.validDrivenDraw()
                DrawingModeSelector.DrivenMode.Drop -> configurations.validDrivenDrop()
            }
            DrawingModeSelector.UpdateCapability.Standalone -> when (configurations.standaloneMode) {
                null -> null
                DrawingModeSelector.StandaloneMode.Pointer -> StandalonePointer(
                    configurations.standalonePointerColor
                )
                DrawingModeSelector.StandaloneMode.DrawDrop -> StandaloneDrawDrop(
                    configurations.standaloneDrawDropColor
                )

            }
        }
    }

    private fun reduceDrivenDraw(
        state: Configurations,
        params: Parameters?
    ): Configurations {
        val mode = DrivenMode.Draw
        // A missing color keeps the previously stored draw color instead of clearing it.
        val color = params?.color?.let { AnnotationColor(it) }
        return state.copy(
            drivenMode = mode,
            drivenDrawColor = color ?: state.drivenDrawColor
        )
    }

    private fun reduceDrivenDrop(
        state: Configurations,
        params: Parameters?
    ): Configurations {
        val mode = DrivenMode.Drop
        val color = params?.color
        val resourceId = params?.resourceId
        // Each absent parameter falls back to the stored value, so a request carrying only a new
        // color keeps the earlier resource id.
        return state.copy(
            drivenMode = mode,
            drivenDropColor = color?.let { AnnotationColor(it) } ?: state.drivenDropColor,
            drivenDropResourceId = resourceId?.let { ResourceId(it.toInt()) }
                ?: state.drivenDropResourceId
        )
    }

    /**
     * Only the mode changes. Stored driven parameters are kept, so a later request without
     * parameters can reuse them.
     */
    private fun reduceDrivenNone(state: Configurations): Configurations {
        val mode = DrivenMode.None
        return state.copy(
            drivenMode = mode
        )
    }

    private fun reduceDrivenPointer(
        state: Configurations,
        params: Parameters?
    ): Configurations {
        val mode = DrivenMode.Pointer
        val color = params?.color
        // The scale is converted with toInt and multiplied by 8, so a scale of 3 is stored as 24.
        val scale = params?.scale
        val resourceId = params?.resourceId
        return state.copy(
            drivenMode = mode,
            drivenPointerColor = color?.let { AnnotationColor(it) } ?: state.drivenPointerColor,
            drivenPointerScale = scale?.let { AnnotationScale(it.toInt() * 8) }
                ?: state.drivenPointerScale,
            drivenPointerResourceId = resourceId?.let { ResourceId(it.toInt()) }
                ?: state.drivenPointerResourceId
        )
    }

    /**
     * Only the standalone selection changes. Standalone colors stay at their initial values
     * because no action updates them.
     */
    private fun reduceStandaloneMode(
        state: Configurations,
        mode: DrawingModeSelector.StandaloneMode
    ): Configurations = state.copy(
        standaloneMode = mode
    )

    private fun reduceStateForConfigurationUpdate(
        state: Configurations,
        configuration: AnnotationRequestResponse
    ): Configurations {
        // Only these four mode strings change the state. Any other value, including null, leaves
        // the state as it was.
        return when (configuration.mode) {
            "pointer" -> reduceDrivenPointer(
                state = state,
                params = configuration.params
            )
            "draw" -> reduceDrivenDraw(
                state = state,
                params = configuration.params
            )
            "drop" -> reduceDrivenDrop(
                state = state,
                params = configuration.params
            )
            "none" -> reduceDrivenNone(state = state)
            else -> state
        }
    }

    /**
     * Switching the capability keeps both the driven and the standalone settings. detectMode then
     * reads only the group that matches the new capability.
     */
    private fun reduceUpdateCapability(
        state: Configurations,
        capability: DrawingModeSelector.UpdateCapability
    ): Configurations {
        return state.copy(
            writeMode = capability
        )
    }

    /**
     * Returns empty when writeMode is null. Otherwise it wraps the write mode together with the
     * detected configuration, which may be null.
     */
    private fun optionalModeOf(configurations: Configurations): Optional<DrawingModeSelector.Mode> =
        Optional.ofNullable(
            configurations.writeMode?.let { writeMode ->
                DrawingModeSelector.Mode(
                    writeMode = writeMode,
                    mode = detectMode(configurations)
                )
            }
        )

    /**
     * Delegates to the Nucleus. Actions sent afterwards depend on how the Nucleus handles being
     * cleared.
     */
    override fun clear() {
        nucleus.clear()
    }

    /**
     * Does not touch the state directly. The JSON is parsed later, when the ParseRequest command
     * executes.
     */
    override fun selectDrivenMode(request: AdvancedAnnotationsAPI.AnnotationRequest) {
        actions.onNext(Parse(request))
    }

    override fun selectStandaloneMode(mode: DrawingModeSelector.StandaloneMode) {
        actions.onNext(SetStandaloneMode(mode = mode))
    }

    override fun selectUpdateCapability(capability: DrawingModeSelector.UpdateCapability) {
        actions.onNext(SetUpdateCapability(capability = capability))
    }

    /**
     * Holds one request and turns its JSON into an Update action when executed.
     */
    class ParseRequest(private val request: AdvancedAnnotationsAPI.AnnotationRequest) :
        Command {

        /**
         * Each command builds its own default Gson instance.
         */
        private val gson:Gson = GsonBuilder().create()

        private  fun toUpdateAction(annotationRequest: AdvancedAnnotationsAPI.AnnotationRequest) : Action {
            // Gson throws on malformed JSON. Because this runs inside map, the Single returned by
            // execute then fails instead of emitting an Update.
            val response = gson.fromJson(annotationRequest.jsonValue, AnnotationRequestResponse::class.java)
            return Update(response)
        }

        /**
         * Parsing runs in map, so it happens when the Single is subscribed, not when the command
         * is created.
         */
        override fun execute(): Single<Action> =
            Single.just(request).map { toUpdateAction(it) }
    }
}
