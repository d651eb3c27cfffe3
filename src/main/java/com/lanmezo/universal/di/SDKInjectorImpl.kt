/*
 * Keeps at most one call component and one reference component alive. Each is built from
 * SdkComponent's builders on first request and dropped on destroy. Callers create a component,
 * read it through the nullable properties, and destroy it to clear its annotations or translation
 * API, after which a later create builds a fresh one. The inject calls pass straight through to
 * SdkComponent.
 */
package com.lanmezo.universal.di

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.session.Reference
import com.lanmezo.universal.CallComponent
import com.lanmezo.universal.ReferenceComponent
import com.lanmezo.universal.Universal
import com.lanmezo.universal.ar.UniversalAr
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView
import com.lanmezo.universal.model.Config
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep
import com.lanmezo.universal.scenario.steps.FetchReferenceStep

/**
 * Implementation of SDKInjectorI.
 * Creates the call and reference components and delegates injection to SdkComponent.
 */
class SDKInjectorImpl(private val sdkComponent: SdkComponent) : SDKInjectorI {

    /**
     * The private setter means only the create and destroy methods change this value.
     */
    override var callComponent: CallComponent? = null
        private set

    override var referenceComponent: ReferenceComponent? = null
        private set

    override fun createCallComponent(
        senderIdGetter: AdvancedAnnotationsAPI.SenderIdGetter,
        senderColor: AdvancedAnnotationsAPI.InitialSenderColor,
        annotationSender: AdvancedAnnotationsAPI.MessageSender,
        stateHandler: AdvancedAnnotationsAPI.StateHandler,
        settingsUrl: String?,
        sessionConfig: Config
    ): CallComponent {
        // If a component already exists, it is returned as is and every argument is ignored. Only
        // when the field is null is a new component built and then cached through also.
        return callComponent ?: sdkComponent.callComponent()
            .senderIdGetter(senderIdGetter)
            .initialSenderColor(senderColor)
            .newAnnotationSender(annotationSender)
            .stateHandler(stateHandler)
            .settingsUrl(AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl(settingsUrl))
            .sessionConfig(sessionConfig)
            .build()
            .also { callComponent = it }
    }

    override fun createReferenceComponent(
        useCaseSettings: Reference.UseCase.LiveTranslation,
        role: LiveTranslationAPI.Role,
        localeLanguage: LiveTranslationAPI.LocaleLanguage,
        baseUrlEnvironment: String
    ): ReferenceComponent {
        // Follows the same caching rule as createCallComponent. The path is appended with no
        // separator, so a base of host/api/ gives host/api/v3/spokenLanguages. A null or empty API
        // base URL setting falls back to baseUrlEnvironment.
        return referenceComponent
            ?: sdkComponent.referenceComponent()
                .useCaseSettings(useCaseSettings)
                .userRole(role)
                .localeLanguage(localeLanguage)
                .liveTranslationUrl(
                    LiveTranslationAPI.LiveTranslationLanguagesUrl(
                        // The API base URL setting wins over the environment's, as for the other API calls (Apis.get).
                        "${Universal.settings().apiBaseUrl().get()?.takeIf { it.isNotEmpty() } ?: baseUrlEnvironment}v3/spokenLanguages"
                    )
                )
                .build()
                .also { referenceComponent = it }
    }

    override fun destroyCallComponent() {
        // Clears the annotations API first, when both the component and its API are non-null. It
        // then drops the reference so the next create builds a new component. With no component
        // this does nothing.
        callComponent?.apply {
            advancedAnnotationsAPI?.clear()
        }
        callComponent = null
    }

    override fun destroyReferenceComponent() {
        // Follows the same order for live translation: clear the API, then forget the component.
        referenceComponent?.apply {
            liveTranslationAPI?.clear()
        }
        referenceComponent = null
    }

    override fun inject(universalAr: UniversalAr) {
        sdkComponent.inject(universalAr)
    }

    override fun inject(screenCastOverlay: ScreenCastOverlay) {
        sdkComponent.inject(screenCastOverlay)
    }

    override fun inject(myScreenshareConsumerView: MyScreenshareConsumerView) {
        sdkComponent.inject(myScreenshareConsumerView)
    }

    override fun inject(fetchReferenceStep: FetchReferenceStep) {
        sdkComponent.inject(fetchReferenceStep)
    }

    override fun inject(agentUsecaseStep: AgentUsecaseStep) {
        sdkComponent.inject(agentUsecaseStep)
    }
}
