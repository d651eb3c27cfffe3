/*
 * The builder takes a reference's live translation settings, the user's role, the locale language
 * and the languages URL. The module passes these, with the parent graph's NetworkConnector, to a
 * separate live translation component and exposes the API that component returns.
 */
package com.lanmezo.universal

import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.livetranslation.DaggerLiveTranslationComponent
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.session.Reference
import dagger.BindsInstance
import dagger.Provides
import dagger.Subcomponent

/**
 * The graph of one reference: its live translation. Built once the reference is fetched.
 */
@Subcomponent(modules = [ReferenceComponent.Module::class])
interface ReferenceComponent {

    /**
     * Unscoped, so each read runs provideLiveTranslationApi and builds a new live translation
     * component.
     */
    val liveTranslationAPI: LiveTranslationAPI

    @Subcomponent.Builder
    interface Builder {
        @BindsInstance
        fun useCaseSettings(useCaseSettings: Reference.UseCase.LiveTranslation): Builder

        @BindsInstance
        fun userRole(userRole: LiveTranslationAPI.Role): Builder

        /**
         * Bound as localeLanguage and passed to the live translation builder's localLanguage
         * setter.
         */
        @BindsInstance
        fun localeLanguage(localeLanguage: LiveTranslationAPI.LocaleLanguage): Builder

        @BindsInstance
        fun liveTranslationUrl(liveTranslationUrl: LiveTranslationAPI.LiveTranslationLanguagesUrl): Builder

        /**
         * All four instances must be set first; NetworkConnector comes from the parent graph.
         */
        fun build(): ReferenceComponent
    }

    @dagger.Module
    class Module {
        @Provides
        fun provideLiveTranslationApi(
            useCaseSettings: Reference.UseCase.LiveTranslation,
            userRole: LiveTranslationAPI.Role,
            locale: LiveTranslationAPI.LocaleLanguage,
            settingsUrl: LiveTranslationAPI.LiveTranslationLanguagesUrl,
            networkConnector: NetworkConnector
        ): LiveTranslationAPI = DaggerLiveTranslationComponent.builder()
            .useCaseSettings(useCaseSettings)
            .userRole(userRole)
            .localLanguage(locale)
            .liveTranslationUrl(settingsUrl)
            .networkConnector(networkConnector)
            .build()
            .getLiveTranslationAPI()
    }
}
