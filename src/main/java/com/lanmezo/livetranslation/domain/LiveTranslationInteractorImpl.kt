/*
 * Drives the live translation overlay's state by turning public calls and incoming events into
 * actions that a reducer folds into immutable state. The start, stop and font-size methods push
 * actions onto the shared actions stream, and the reducer maps each action class to a new state, a
 * command, or both. Incoming messages become colored sentences held both in the history and in the
 * live list, and a timeout command later removes each one from the live list only. The language
 * list comes from the repository through a command whose success or failure action sets the
 * languages.
 */
package com.lanmezo.livetranslation.domain

import android.graphics.Color

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder
import com.lanmezo.livetranslation.LiveTranslationAPI
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.GetLanguageList
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.NewMessage
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.SelectLanguage
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor.SentenceTimedOut

/**
 * LiveTranslation interactor, an implementation of the nucleus framework.
 *
 * @param settings Instance of LiveTranslation module Settings.
 * @param repository Instance of LiveTranslation module Repository.
 */
internal class LiveTranslationInteractorImpl(settings: LiveTranslationSettings.Enabled,
                                             repository: LiveTranslationRepository
): NucleusInteractorImpl<LiveTranslationInteractor.State>(settings.toInitialState()), LiveTranslationInteractor {

    /**
     * Only queues the action; the show flag changes when the reducer handles Show.
     */
    override fun start() {
        actions.onNext(Show)
    }

    override fun stop() {
        actions.onNext(Hide)
    }

    override fun selectLargeSize() {
        actions.onNext(SetFontSize(LiveTranslationSettings.Enabled.FontSize.Large))
    }

    override fun selectMediumSize() {
        actions.onNext(SetFontSize(LiveTranslationSettings.Enabled.FontSize.Medium))
    }

    override fun selectSmallSize() {
        actions.onNext(SetFontSize(LiveTranslationSettings.Enabled.FontSize.Small))
    }

    /**
     * Picks the color by speaker id modulo the palette size, so speakers wrap around the palette:
     * with three colors, pid 4 gets colors[1].
     */
    internal fun createSentence(message: LiveTranslationAPI.Message,
                                pid: LiveTranslationAPI.Pid,
                                colors: List<LiveTranslationSettings.Enabled.Color>): Sentence {
        // Falls back to yellow when no colors are configured; otherwise one color per speaker id.
        val color = if (colors.size == 0) LiveTranslationSettings.Enabled.Color(Color.parseColor("#FFFF00"))
                    else colors[pid.value % colors.size]
        return Sentence(message.value, color)
    }

    /**
     * Each entry binds an action class to a block that runs with the current state as receiver and
     * returns a new state, a command, or a state paired with a command.
     */
    override val reducerConfigurator: NucleusReducerBuilder<LiveTranslationInteractor.State>.() -> Unit = {

        changesBoth(NewMessage::class) {newMessage ->
            val sentence = createSentence(newMessage.message, newMessage.pid, settings.colors)
            // Both lists are copied before adding, so the previous state object keeps its own
            // lists unchanged.
            val updatedLiveMessages = liveMessages.toMutableList()
            updatedLiveMessages.add(sentence)
            val updatedHistory = history.toMutableList()
            updatedHistory.add(sentence)
            // The timeout command carries the same sentence so that SentenceTimedOut can later
            // remove it from the live list.
            copy(history = updatedHistory, liveMessages = updatedLiveMessages) to TimeOutSentence(sentence, settings.sentenceTimeOut)
        }

        changesState(SetFontSize::class) { copy(displaySettings = displaySettings.copy(fontSize = it.fontSize)) }
        changesState(SelectLanguage::class) { copy(displaySettings = displaySettings.copy(language = it.language)) }
        changesState(SentenceTimedOut::class) {
            val remainingLiveMessages = liveMessages.toMutableList()
            // Removes only the first element equal to the timed-out sentence, and history keeps
            // it.
            remainingLiveMessages.remove(it.sentence)
            copy(liveMessages = remainingLiveMessages)
        }

        changesState(Show::class) { copy(displaySettings = displaySettings.copy(show = true)) }
        changesState(Hide::class) { copy(displaySettings = displaySettings.copy(show = false)) }
        changesCommand(GetLanguageList::class) { FetchLanguages(repository) }
        changesState(FetchLanguagesSuccess::class) { copy(languages = it.languages) }
        changesState(FetchLanguagesFailure::class) { copy(languages = defaultLanguages) }
    }

    object Show: Action

    object Hide: Action

    internal data class SetFontSize(val fontSize: LiveTranslationSettings.Enabled.FontSize
    ): Action

    internal data class FetchLanguagesSuccess(val languages: List<Language>
    ): Action

    internal data class FetchLanguagesFailure(val throwable: Throwable
    ): Action
}
