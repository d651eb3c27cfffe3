/*
 * The builder takes the annotation callbacks, settings URL and session Config as bound instances.
 * Module combines them with the parent graph's Context, main Scheduler and NetworkConnector to
 * build an AdvancedAnnotationsAPI from a separate Dagger component. The annotation container view
 * and the touch wrapper are both derived from that API, and the coordinator receives the component
 * itself. The inject methods fill the call views, CallActivity, ScreenCastOverlay and CallStep
 * from this graph.
 */
package com.lanmezo.universal

import android.content.Context
import android.view.ViewGroup
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.advancedannotations.DaggerAdvancedAnnotationsComponent
import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.universal.internal.ui.CallActivity
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView
import com.lanmezo.universal.internal.view.MyVideoConsumerView
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper
import com.lanmezo.universal.internal.view.ProgressivexImageView
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.scenario.steps.CallStep
import com.lanmezo.universal.util.AdvancedAnnotationsWrapperImpl
import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent
import io.reactivex.rxjava3.core.Scheduler
import javax.inject.Named

/**
 * The graph of one call: the advanced annotations of the call, their container and touch wrapper,
 * and the call screen's coordinator. Built by the call step, dropped when it ends.
 */
@Subcomponent(modules = [CallComponent.Module::class])
interface CallComponent {

    /**
     * Lets code that holds the component get the annotations API without member injection.
     */
    val advancedAnnotationsAPI: AdvancedAnnotationsAPI

    fun inject(myVideoProducerCameraView: MyVideoProducerCameraView)

    fun inject(progressivexImageView: ProgressivexImageView)

    fun inject(callActivity: CallActivity)

    fun inject(myVideoConsumerView: MyVideoConsumerView)

    fun inject(myVideoProducerWrapper: MyVideoProducerWrapper)

    fun inject(myScreenshareConsumerView: MyScreenshareConsumerView)

    fun inject(myScreenshareProducerWebView: MyScreenshareProducerWebView)

    fun inject(screenCastOverlay: ScreenCastOverlay)

    fun inject(callStep: CallStep)

    /**
     * Every bound instance must be set before build. Dagger's generated build throws
     * IllegalStateException for a missing one, and each setter rejects null.
     */
    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun senderIdGetter(senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter): Builder

        @BindsInstance
        fun initialSenderColor(initialSenderColor: AdvancedAnnotationsAPI.InitialSenderColor): Builder

        // Bound here as newAnnotationSender and passed to the annotations builder's messageSender
        // setter.
        @BindsInstance
        fun newAnnotationSender(newAnnotationSender: AdvancedAnnotationsAPI.MessageSender): Builder

        @BindsInstance
        fun stateHandler(stateHandler: AdvancedAnnotationsAPI.StateHandler): Builder

        // Passed to the annotations builder's url setter.
        @BindsInstance
        fun settingsUrl(settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl): Builder

        // In this module only the touch wrapper reads Config.
        @BindsInstance
        fun sessionConfig(sessionConfig: Config): Builder

        fun build(): CallComponent
    }

    @dagger.Module
    class Module {
        /**
         * Context, Scheduler and NetworkConnector are not set on this builder, so they come from
         * the parent graph. With no scope annotation, Dagger runs this method for each request of
         * AdvancedAnnotationsAPI, building a new annotations component each time.
         */
        @Provides
        fun advancedAnnotationsApi(
            context: Context,
            mainScheduler: Scheduler,
            networkConnector: NetworkConnector,
            initialSenderColor: AdvancedAnnotationsAPI.InitialSenderColor,
            senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter,
            newAnnotationSender: AdvancedAnnotationsAPI.MessageSender,
            stateHandler: AdvancedAnnotationsAPI.StateHandler,
            settingsUrl: AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl
        ): AdvancedAnnotationsAPI = DaggerAdvancedAnnotationsComponent.builder()
            .context(context)
            .mainScheduler(mainScheduler)
            .networkConnector(networkConnector)
            .initialSenderColor(initialSenderColor)
            .senderIdGetter(senderIdGetter)
            .messageSender(newAnnotationSender)
            .stateHandler(stateHandler)
            .url(settingsUrl)
            .build()
            .getApi()

        @Provides
        @Named("advancedAnnotationsContainer")
        fun advancedAnnotationsContainer(advancedAnnotationsAPI: AdvancedAnnotationsAPI): ViewGroup =
            advancedAnnotationsAPI.container

        /**
         * Pairs the API with the session Config for touch handling.
         */
        @Provides
        internal fun provideAdvancedAnnotationTouchWrapper(
            advancedAnnotationsAPI: AdvancedAnnotationsAPI,
            sessionConfig: Config
        ): AdvancedAnnotationsWrapper = AdvancedAnnotationsWrapperImpl(advancedAnnotationsAPI, sessionConfig)

        /**
         * A component can request itself, so Dagger supplies this CallComponent and the
         * coordinator can reach its bindings. Being unscoped, each request makes a new
         * CallCoordinatorImpl.
         */
        @Provides
        internal fun provideCallCoordinator(component: CallComponent): CallCoordinatorImpl =
            CallCoordinatorImpl(component)

        /**
         * Exposes the implementation as CallCoordinator, so both types resolve through
         * provideCallCoordinator.
         */
        @Provides
        internal fun provideCoordinator(coordinator: CallCoordinatorImpl): CallCoordinator = coordinator
    }
}
