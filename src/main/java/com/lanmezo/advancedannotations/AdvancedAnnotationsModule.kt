/*
 * Declares the annotation feature's object graph, each binding a singleton of the component. One
 * ConstraintLayout container is shared by the event interpreter, the drawer and the API. A single
 * EventInterpreterImpl and a single AdvancedAnnotationsParserImpl are each exposed under several
 * interfaces, so every consumer sees the same instance. Local touches reach the interpreter. Its
 * Out feeds the parser, which turns local commands into messages to send. The parser's Out,
 * carrying peers' parameters, and the interpreter's Out both feed the drawer. Settings flow from
 * the fetched API through the repository into the settings interactor, which the interpreter,
 * drawer and API all share.
 */
package com.lanmezo.advancedannotations

import android.content.Context
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanmezo.advancedannotations.data.API
import com.lanmezo.advancedannotations.data.AdvancedAnnotationsRepositoryImpl
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository
import com.lanmezo.advancedannotations.domain.drawer.AnnotationColor
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawerImpl
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelectorImpl
import com.lanmezo.advancedannotations.domain.event.EventInterpreter
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractorImpl
import com.lanmezo.libraries.network.NetworkConnector
import dagger.Module
import dagger.Provides
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Singleton

/**
 * The generated factories call these members by the names Kotlin gives internal members of the
 * advancedannotations module, hence the JvmNames.
 */
@Module
class AdvancedAnnotationsModule {

    /**
     * Built on the bound Context, and a singleton, so the interpreter, the drawer and the API all
     * work in this same view group.
     */
    @Provides @Singleton
    @JvmName("provideContainer\$advancedannotations_release")
    internal fun provideContainer(context: Context): ViewGroup = ConstraintLayout(context)

    /**
     * The endpoint interface is created by the bound NetworkConnector rather than built here.
     */
    @Provides @Singleton
    @JvmName("provideAPI\$advancedannotations_release")
    internal fun provideAPI(networkConnector: NetworkConnector): API = networkConnector.create(API::class.java)

    /**
     * The settings URL bound by the caller is handed to the repository, which uses it for each
     * fetch.
     */
    @Provides @Singleton
    @JvmName("provideRepository\$advancedannotations_release")
    internal fun provideRepository(api: API, url: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl): AdvancedAnnotationsRepository =
        AdvancedAnnotationsRepositoryImpl(api, url)

    /**
     * A single interactor, so the interpreter, the drawer and the API observe the same settings
     * state.
     */
    @Provides @Singleton
    @JvmName("provideSettingsInteractor\$advancedannotations_release")
    internal fun provideSettingsInteractor(repository: AdvancedAnnotationsRepository): SettingsInteractor =
        SettingsInteractorImpl(repository)

    /**
     * The bound colour's value is passed through unchanged, so the caller must give it as six hex
     * digits RRGGBB with no '#', the form AnnotationColor documents.
     */
    @Provides @Singleton
    @JvmName("provideDrawingModeSelector\$advancedannotations_release")
    internal fun provideDrawingModeSelector(color: AdvancedAnnotationsAPI.InitialSenderColor): DrawingModeSelector =
        DrawingModeSelectorImpl(AnnotationColor(color.value))

    /**
     * The return type is inferred as EventInterpreterImpl, so the concrete class is itself a
     * binding, which the next two providers re-expose. The constructor takes the scheduler second,
     * not last as here.
     */
    @Provides @Singleton
    @JvmName("provideEventInterpreterImpl\$advancedannotations_release")
    internal fun provideEventInterpreterImpl(
        viewGroup: ViewGroup,
        drawingModeSelector: DrawingModeSelector,
        settingsInteractor: SettingsInteractor,
        mainScheduler: Scheduler
    ) = EventInterpreterImpl(viewGroup, mainScheduler, drawingModeSelector, settingsInteractor)

    /**
     * Returns the same singleton as the EventInterpreter binding, so this Out stream carries the
     * commands produced by processEvent calls on that interface.
     */
    @Provides @Singleton
    @JvmName("provideEventInterpreterOut\$advancedannotations_release")
    internal fun provideEventInterpreterOut(interpreter: EventInterpreterImpl): EventInterpreter.Out = interpreter

    @Provides @Singleton
    @JvmName("provideEventInterpreter\$advancedannotations_release")
    internal fun provideEventInterpreter(impl: EventInterpreterImpl): EventInterpreter = impl

    /**
     * The parser takes the interpreter's output stream and the sender id getter. Its concrete type
     * is the binding that the three providers below narrow.
     */
    @Provides @Singleton
    @JvmName("provideParserImpl\$advancedannotations_release")
    internal fun provideParserImpl(
        eventInterpreterOut: EventInterpreter.Out,
        senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter
    ) = AdvancedAnnotationsParserImpl(eventInterpreterOut, senderIdGetter)

    /**
     * The Out, In and full parser bindings below all resolve to this same parser instance.
     */
    @Provides @Singleton
    @JvmName("provideParserOut\$advancedannotations_release")
    internal fun provideParserOut(parser: AdvancedAnnotationsParserImpl): AdvancedAnnotationsParser.Out = parser

    @Provides @Singleton
    @JvmName("provideParserIn\$advancedannotations_release")
    internal fun provideParserIn(parser: AdvancedAnnotationsParserImpl): AdvancedAnnotationsParser.In = parser

    @Provides @Singleton
    @JvmName("provideParser\$advancedannotations_release")
    internal fun provideParser(parser: AdvancedAnnotationsParserImpl): AdvancedAnnotationsParser = parser

    /**
     * The drawer takes the parser's Out, with peers' parameters, and the interpreter's Out, with
     * local commands, together with the shared container, settings, mode selector and main
     * scheduler.
     */
    @Provides @Singleton
    @JvmName("provideDrawer\$advancedannotations_release")
    internal fun provideDrawer(
        viewGroup: ViewGroup,
        settingsInteractor: SettingsInteractor,
        parser: AdvancedAnnotationsParser.Out,
        eventInterpreter: EventInterpreter.Out,
        drawingModeSelector: DrawingModeSelector,
        mainScheduler: Scheduler
    ): AnnotationDrawer = AnnotationDrawerImpl(viewGroup, settingsInteractor, parser, eventInterpreter, drawingModeSelector, mainScheduler)

    /**
     * Takes the concrete parser rather than one of its interfaces, plus the caller's MessageSender
     * and StateHandler. The constructor receives them in a different order from this parameter
     * list.
     */
    @Provides @Singleton
    @JvmName("provideAdvancedAnnotationAPI\$advancedannotations_release")
    internal fun provideAdvancedAnnotationAPI(
        viewGroup: ViewGroup,
        interactor: SettingsInteractor,
        drawingModeSelector: DrawingModeSelector,
        drawer: AnnotationDrawer,
        eventInterpreter: EventInterpreter,
        parser: AdvancedAnnotationsParserImpl,
        messageSender: AdvancedAnnotationsAPI.MessageSender,
        stateHandler: AdvancedAnnotationsAPI.StateHandler
    ): AdvancedAnnotationsAPI = AdvancedAnnotationsAPIImpl(
        viewGroup, interactor, messageSender, stateHandler, drawingModeSelector, drawer, eventInterpreter, parser
    )
}
