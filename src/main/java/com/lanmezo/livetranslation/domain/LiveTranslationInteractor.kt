/*
 * Declares the actions the live translation interactor accepts and the state it holds, and
 * inherits further members from StartStopTranslation and TextSizeSelector.
 */
package com.lanmezo.livetranslation.domain

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.livetranslation.LiveTranslationAPI

interface LiveTranslationInteractor :  StartStopTranslation, TextSizeSelector {
    object GetLanguageList: Action
    data class SelectLanguage(
            val language: Language
    ): Action

    /**
     * Carries one incoming API message paired with its Pid.
     */
    data class NewMessage(
            val message: LiveTranslationAPI.Message,
            val pid: LiveTranslationAPI.Pid
    ) : Action

    data class SentenceTimedOut(val sentence: Sentence) : Action

    /**
     * Holds sentences in two separate lists, history and liveMessages.
     */
    data class State(
            val history: List<Sentence>,
            val liveMessages: List<Sentence>,
            val displaySettings: LiveTranslationDisplaySettings,
            val languages: List<Language>
    )
}
