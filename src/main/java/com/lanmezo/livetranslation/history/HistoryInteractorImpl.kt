/*
 * Mirrors the feature interactor's sentence history as history state and turns Hide into a
 * coordinator close. The base class is given the feature state mapped to history. Every later
 * feature emission becomes an UpdateState action on the action stream, and the reducer copies it
 * into state.
 */
package com.lanmezo.livetranslation.history

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder
import com.lanmezo.libraries.rx.relay
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.Sentence
import io.reactivex.rxjava3.kotlin.addTo

internal class HistoryInteractorImpl(coordinator: HistoryCoordinator, featureInteractor: NucleusInteractor<LiveTranslationInteractor.State>)
    : NucleusInteractorImpl<HistoryInteractor.State>(
        featureInteractor.state.map { HistoryInteractor.State(it.history) }
    ), HistoryInteractor {

    data class UpdateState(val sentences: List<Sentence>) : Action

    override val reducerConfigurator: NucleusReducerBuilder<HistoryInteractor.State>.() -> Unit = {
        changesState(UpdateState::class) { action -> copy(sentences = action.sentences) }
        executesSimpleCommand(HistoryInteractor.Hide::class) {
            // Hide leaves state untouched and only closes the screen.
            coordinator.close()
        }
    }

    // Every feature state emission produces an UpdateState, even when the history is unchanged.
    // The subscription lives in disposables and ends when they are disposed.
    init {
        featureInteractor.state
            .map { UpdateState(it.history) }
            .relay(actions)
            .addTo(disposables)
    }
}
