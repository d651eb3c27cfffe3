/*
 * Exposes the live-translation feature to callers and backs it with an interactor only when the
 * settings are Enabled. When they are Disabled, the interactor is null and every member that uses
 * it falls back to doing nothing, returning null, or emitting false. Actions such as language
 * selection and new messages are pushed into the interactor's action stream. Reads come from its
 * state stream, either mapped into observables or taken synchronously from its first emission. The
 * settings-panel and history coordinators are built from the component in either mode, but live
 * sentences only when Enabled.
 */
package com.lanmezo.livetranslation

import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.lanmezo.libraries.archi.coordinator.Coordinator
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.livetranslation.LiveTranslationAPI.CloseHistory
import com.lanmezo.livetranslation.LiveTranslationAPI.CloseSettings
import com.lanmezo.livetranslation.LiveTranslationAPI.Message
import com.lanmezo.livetranslation.LiveTranslationAPI.OpenHistory
import com.lanmezo.livetranslation.LiveTranslationAPI.Pid
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.NewMessage
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.SelectLanguage
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.domain.LiveTranslationSettings.Enabled
import com.lanmezo.livetranslation.domain.defaultSelectedLanguage
import io.reactivex.rxjava3.core.Observable
import javax.inject.Provider

class LiveTranslationAPIImpl(
    interactorProvider: Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>>,
    private val settings: LiveTranslationSettings,
    private val component: LiveTranslationComponent
) : LiveTranslationAPI {

    /**
     * Disabled settings never call the provider, so all later uses go through safe calls.
     */
    private val interactor =
        if (settings is LiveTranslationSettings.Enabled) interactorProvider.get() else null

    init {
        // Request the language list once the main thread is free
        Handler(Looper.getMainLooper()).post {
            // Posting delays this first request until after construction; when Disabled the safe
            // call makes it a no-op.
            interactor?.actions?.onNext(LiveTranslationInteractor.GetLanguageList)
        }
    }

    override fun createSettingsPanelCoordinator(
        rootView: ViewGroup,
        closeFeature: CloseSettings,
        openHistory: OpenHistory
    ): Coordinator<*> =
        component.settingsPanel().rootView(rootView)
            .openHistory(openHistory)
            .closeFeature(closeFeature)
            .build().coordinator

    override fun createHistoryCoordinator(
        rootView: ViewGroup,
        closeFeature: CloseHistory
    ): Coordinator<*> =
        component.history().rootView(rootView)
            .closeFeature(closeFeature)
            .build().coordinator

    /**
     * Callers must handle null, which means there is no live-sentences UI.
     */
    override fun createLiveSentencesCoordinator(rootView: ViewGroup): Coordinator<*>? {
        return when (settings) {
            is LiveTranslationSettings.Enabled ->
                component.liveSentences().rootView(rootView)
                    .settings(settings)
                    .build().coordinator
            LiveTranslationSettings.Disabled -> null
        }
    }

    /**
     * Maps each state emission to its displaySettings.show flag; Disabled yields a single false.
     */
    override val visible: Observable<Boolean>
        get() = interactor?.state?.map { it.displaySettings.show }
            ?: Observable.just(false)

    /**
     * The elvis to Unit keeps the expression typed as Unit when there is no interactor.
     */
    override fun selectLanguage(language: Language) =
        interactor?.actions?.onNext(SelectLanguage(language)) ?: Unit

    override fun onNewMessage(message: Message, pid: Pid) =
        interactor?.actions?.onNext(NewMessage(message, pid)) ?: Unit

    override val defaultLanguage: String = defaultSelectedLanguage

    override val enabled: Boolean = settings is LiveTranslationSettings.Enabled

    override val autoTranslate: Enabled.TranslationAutoStartValue =
        when (settings) {
            // Disabled is treated as auto-start off.
            LiveTranslationSettings.Disabled -> Enabled.TranslationAutoStartValue(false)
            is Enabled -> settings.translationAutoStartMode
        }

    override val initialSelectedLanguage: Enabled.LanguageISO6391? =
        when (settings) {
            LiveTranslationSettings.Disabled -> null
            is Enabled -> settings.language
        }

    /**
     * True only for Enabled settings whose language mode is Confirmation.
     */
    override val shouldConfirmLanguage: Boolean =
        settings is LiveTranslationSettings.Enabled &&
                settings.languageMode == Enabled.LanguageMode.Confirmation

    /**
     * blockingFirst holds the calling thread until the state stream emits.
     */
    override val languages: List<Language>?
        get() = interactor?.state?.blockingFirst()?.languages

    override val selectedLanguage: Language?
        get() = interactor?.state?.blockingFirst()?.displaySettings?.language

    /**
     * Emits true for any state that already holds at least one language.
     */
    override val isReady: Observable<Boolean>
        get() = interactor?.state?.map { it.languages.isNotEmpty() } ?: Observable.just(false)

    override fun clear() {
        // Does nothing when Disabled.
        interactor?.clear()
    }
}
