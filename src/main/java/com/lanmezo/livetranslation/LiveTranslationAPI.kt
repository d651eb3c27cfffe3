/*
 * Contract for the live translation feature: it exposes language lists and selection state,
 * accepts incoming messages with a Pid, and builds coordinators for the live sentences, settings
 * and history views. Small wrapper types carry values and callbacks, so the settings and history
 * coordinators get their close and open actions from the caller.
 */
package com.lanmezo.livetranslation

import android.view.ViewGroup
import com.lanmezo.libraries.archi.coordinator.Coordinator
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import io.reactivex.rxjava3.core.Observable

/**
 * Root of the live transliteration feature
 */
interface LiveTranslationAPI {

    /**
     * Nullable, so callers must handle a missing language list.
     */
    val languages: List<Language>?
    val defaultLanguage: String
    val selectedLanguage: Language?
    val autoTranslate: LiveTranslationSettings.Enabled.TranslationAutoStartValue
    val initialSelectedLanguage: LiveTranslationSettings.Enabled.LanguageISO6391?

    val shouldConfirmLanguage: Boolean

    fun onNewMessage(message: Message, pid: Pid)

    fun selectLanguage(language: Language)

    fun clear()

    /**
     * Unlike the other factories this may return null, so callers must handle a missing
     * coordinator.
     */
    fun createLiveSentencesCoordinator(rootView: ViewGroup): Coordinator<*>?

    fun createSettingsPanelCoordinator(
            rootView: ViewGroup,
            closeFeature: CloseSettings,
            openHistory: OpenHistory
    ): Coordinator<*>

    fun createHistoryCoordinator(
            rootView: ViewGroup,
            closeFeature: CloseHistory
    ): Coordinator<*>

    val enabled: Boolean
    val visible: Observable<Boolean>
    val isReady: Observable<Boolean>

    data class Message(val value: String)

    data class LocaleLanguage(val value: String)

    data class Pid(val value: Int)

    /**
     * Wraps a callback so it can be called as closeFeature(); data-class equality compares the
     * lambda reference.
     */
    data class CloseSettings(val lambda: () -> Unit) {
        operator fun invoke() {
            lambda.invoke()
        }
    }

    data class CloseHistory(val lambda: () -> Unit) {
        operator fun invoke() {
            lambda.invoke()
        }
    }

    data class OpenHistory(val lambda: () -> Unit) {
        operator fun invoke() {
            lambda.invoke()
        }
    }

    enum class Role {
        Host, Guest, Attendee
    }

    data class LiveTranslationLanguagesUrl(val url: String)

}
