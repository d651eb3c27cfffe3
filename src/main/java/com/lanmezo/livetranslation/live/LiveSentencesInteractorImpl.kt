/*
 * Turns the feature's state stream into this view's state. On construction it pairs the latest
 * live messages with the latest display font size and feeds each pair to the reducer as an
 * UpdateState action. The reducer then rebuilds the sentence list. The container height is fixed
 * at construction, and this reducer never changes it.
 */
package com.lanmezo.livetranslation.live

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder
import com.lanmezo.libraries.rx.relay
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.domain.Sentence

import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo

internal class LiveSentencesInteractorImpl(
    featureInteractor: NucleusInteractor<LiveTranslationInteractor.State>,
    height: LiveTranslationSettings.Enabled.Height,
) : NucleusInteractorImpl<LiveSentencesInteractor.State>(
    default = LiveSentencesInteractor.State(
        liveSentences = emptyList(),
        containerHeight = height,
    )
), LiveSentencesInteractor {

    init {
        val liveMessagesObs = featureInteractor.state
            .map { it.liveMessages }

        val fontSizeObs = featureInteractor.state
            .map { it.displaySettings.fontSize }

        // combineLatest emits only after both streams have emitted once. After that it emits
        // whenever either one changes, so a font size change also restyles sentences already
        // shown.
        Observables.combineLatest(liveMessagesObs, fontSizeObs)
            .map { UpdateState(it.first, it.second) }
            .relay(actions).addTo(disposables)
    }

    override val reducerConfigurator: NucleusReducerBuilder<LiveSentencesInteractor.State>.() -> Unit = {
        changesState<UpdateState> {
            // Each sentence keeps its own color but takes the single current font size;
            // containerHeight carries over unchanged through copy.
            copy(
                liveSentences = it.liveSentences.map { sentence ->
                    LiveSentencesInteractor.LiveSentence(
                        message = sentence.text,
                        color = sentence.color,
                        fontSize = it.fontSize,
                    )
                },
            )
        }
    }

    data class UpdateState(
        val liveSentences: List<Sentence>,
        val fontSize: LiveTranslationSettings.Enabled.FontSize,
    ) : Action
}
