/*
 * Declares the injector that builds and tears down the call and reference components and injects
 * dependencies into SDK classes. Its companion holds one process-wide instance. create must run
 * before getInjector, which otherwise throws UninitializedPropertyAccessException from the
 * lateinit field.
 */
package com.lanmezo.universal.di

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.session.Reference
import com.lanmezo.universal.CallComponent
import com.lanmezo.universal.ReferenceComponent
import com.lanmezo.universal.ar.UniversalAr
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep
import com.lanmezo.universal.scenario.steps.FetchReferenceStep

interface SDKInjectorI {

    /**
     * Null until the matching create method runs, and null again after its destroy method.
     */
    val callComponent: CallComponent?

    val referenceComponent: ReferenceComponent?

    fun inject(universalAr: UniversalAr)

    fun inject(screenCastOverlay: ScreenCastOverlay)

    fun inject(myScreenshareConsumerView: MyScreenshareConsumerView)

    fun inject(fetchReferenceStep: FetchReferenceStep)

    fun inject(agentUsecaseStep: AgentUsecaseStep)

    fun createCallComponent(
        senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter,
        senderColor: AdvancedAnnotationsAPI.InitialSenderColor,
        annotationSender: AdvancedAnnotationsAPI.MessageSender,
        stateHandler: AdvancedAnnotationsAPI.StateHandler,
        settingsUrl: String?,
        sessionConfig: Config
    ): CallComponent

    fun createReferenceComponent(
        useCaseSettings: Reference.UseCase.LiveTranslation,
        role: LiveTranslationAPI.Role,
        localeLanguage: LiveTranslationAPI.LocaleLanguage,
        baseUrlEnvironment: String
    ): ReferenceComponent

    fun destroyCallComponent()

    fun destroyReferenceComponent()

    companion object {

        // Written only by create and read only by getInjector.
        private lateinit var internalInjector: SDKInjectorI

        // Each call replaces the stored instance, so components held by an earlier injector are no
        // longer reachable through getInjector.
        fun create(sdkComponent: SdkComponent): SDKInjectorI {
            internalInjector = SDKInjectorImpl(sdkComponent)
            return internalInjector
        }

        fun getInjector(): SDKInjectorI = internalInjector
    }
}
