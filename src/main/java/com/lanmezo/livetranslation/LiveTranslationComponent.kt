/*
 * Wires the live-translation feature with Dagger. The builder takes the use-case settings, the
 * user's role, the locale language, the languages URL and a network connector. From them the
 * module derives one settings value and builds the Retrofit service, the repository, the feature
 * interactor and the public API, each a singleton within one component. The history, live-sentence
 * and settings-panel subcomponents are built from here and inherit these bindings, so they share
 * the same feature interactor.
 */
package com.lanmezo.livetranslation

import android.graphics.Color
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.network.NetworkConnector
import com.lanmezo.livetranslation.data.API
import com.lanmezo.livetranslation.data.LiveTranslationRepositoryImpl
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationInteractorImpl
import com.lanmezo.livetranslation.domain.LiveTranslationRepository
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.domain.LiveTranslationSettings.Enabled
import com.lanmezo.livetranslation.history.HistoryComponent
import com.lanmezo.livetranslation.live.LiveSentencesComponent
import com.lanmezo.livetranslation.settings.SettingsPanelComponent
import com.lanmezo.session.Reference
import dagger.BindsInstance
import dagger.Component
import dagger.Provides
import javax.inject.Provider
import javax.inject.Singleton

@Singleton
@Component(modules = [LiveTranslationComponent.Module::class])
interface LiveTranslationComponent {

    /**
     * Returns the singleton public API, which this component also passes itself into.
     */
    fun getLiveTranslationAPI(): LiveTranslationAPI

    fun history(): HistoryComponent.Builder

    fun liveSentences(): LiveSentencesComponent.Builder

    fun settingsPanel(): SettingsPanelComponent.Builder

    /**
     * Every bound instance here is required; build fails if one was never set.
     */
    @Component.Builder
    interface Builder {
        @BindsInstance
        fun useCaseSettings(useCaseSettings: Reference.UseCase.LiveTranslation): Builder

        @BindsInstance
        fun userRole(userRole: LiveTranslationAPI.Role): Builder

        @BindsInstance
        fun localLanguage(localLanguage: LiveTranslationAPI.LocaleLanguage): Builder

        @BindsInstance
        fun liveTranslationUrl(liveTranslationUrl: LiveTranslationAPI.LiveTranslationLanguagesUrl): Builder

        @BindsInstance
        fun networkConnector(networkConnector: NetworkConnector): Builder

        fun build(): LiveTranslationComponent
    }

    @dagger.Module(subcomponents = [HistoryComponent::class, LiveSentencesComponent::class, SettingsPanelComponent::class])
    class Module {

        /**
         * The use case's caption settings, with the language and its mode of the user's role; the
         * host takes the device language.
         */
        @Provides @Singleton
        fun provideSettings(
            useCaseSettings: Reference.UseCase.LiveTranslation,
            role: LiveTranslationAPI.Role,
            localeLanguage: LiveTranslationAPI.LocaleLanguage
        ): LiveTranslationSettings = with(useCaseSettings) {
            // A null flag counts as off, the same as false.
            if (liveTranslation != true) return LiveTranslationSettings.Disabled
            // Host has no role language of its own, so it falls through to the locale language
            // below.
            val (language, languageMode) = when (role) {
                LiveTranslationAPI.Role.Guest -> guestLanguage to guestLanguageMode
                LiveTranslationAPI.Role.Attendee -> attendeeLanguage to attendeeLanguageMode
                LiveTranslationAPI.Role.Host -> null to null
            }
            // Missing values take defaults: an unknown or null font size gives Medium, a null
            // height gives 20, a null timeout gives 5000 and a null auto start gives false.
            // Colours gain a leading # when it is absent, so ff0000 becomes #ff0000 before
            // parsing, and Color.parseColor throws on text it cannot parse. Any language mode
            // other than confirmation, in any case, gives Auto.
            Enabled(
                displayMode = Enabled.DisplayMode.Permanent,
                fontSize = Enabled.FontSize.values().firstOrNull { it.name.equals(captionFontSize, true) }
                    ?: Enabled.FontSize.Medium,
                height = Enabled.Height(captionHeight ?: DefaultHeight),
                sentenceTimeOut = Enabled.SentenceTimeOut(captionSentenceTimeout ?: DefaultSentenceTimeOut),
                colors = captionColors.orEmpty().map { Enabled.Color(Color.parseColor(if (it.startsWith("#")) it else "#$it")) },
                language = Enabled.LanguageISO6391(language ?: localeLanguage.value),
                languageMode = if (Enabled.LanguageMode.Confirmation.name.equals(languageMode, true))
                    Enabled.LanguageMode.Confirmation else Enabled.LanguageMode.Auto,
                transcriptHistory = if (transcriptHistory == true) Enabled.TranscriptHistory.Enabled
                    else Enabled.TranscriptHistory.Disabled,
                translationAutoStartMode = Enabled.TranslationAutoStartValue(liveTranslationAutoStart ?: false)
            )
        }

        /**
         * Built from the shared connector; the service takes the full URL on each call.
         */
        @Provides @Singleton
        @JvmName("provideNetworkApi")
        internal fun provideNetworkApi(networkConnector: NetworkConnector): API = networkConnector.create(API::class.java)

        /**
         * The repository gets the languages URL bound at build time.
         */
        @Provides @Singleton
        @JvmName("provideRepository")
        internal fun provideRepository(
            networkApi: API,
            liveTranslationUrl: LiveTranslationAPI.LiveTranslationLanguagesUrl
        ): LiveTranslationRepository = LiveTranslationRepositoryImpl(networkApi, liveTranslationUrl)

        /**
         * Asked for only when the settings are Enabled.
         */
        @Provides @Singleton
        fun provideInteractorImpl(
            settings: LiveTranslationSettings,
            repository: LiveTranslationRepository
        ): NucleusInteractorImpl<LiveTranslationInteractor.State> =
            LiveTranslationInteractorImpl(settings as Enabled, repository)

        /**
         * The interactor comes through a Provider, so it is created only when first asked for;
         * creating it casts the settings to Enabled, which throws when they are Disabled.
         */
        @Provides @Singleton
        fun provideAPI(
            interactorProvider: Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>>,
            settings: LiveTranslationSettings,
            component: LiveTranslationComponent
        ): LiveTranslationAPI = LiveTranslationAPIImpl(interactorProvider, settings, component)

        /**
         * Exposes the same singleton under the read-only interface that the subcomponents inject.
         */
        @Provides @Singleton
        fun provideInteractor(
            interactor: NucleusInteractorImpl<LiveTranslationInteractor.State>
        ): NucleusInteractor<LiveTranslationInteractor.State> = interactor

        /**
         * Fallbacks for a null caption height and a null sentence timeout.
         */
        private companion object {
            const val DefaultHeight = 20
            const val DefaultSentenceTimeOut = 5000L
        }
    }
}
