/*
 * Projects the live translation feature's display settings into the settings panel's state and
 * turns panel actions into calls on collaborators. The constructor hands the base class a mapped
 * view of the feature state. The init block keeps feeding the same four fields back in as
 * UpdateState actions. The reducer rebuilds the whole panel state from each UpdateState, and sends
 * each other registered action to the coordinator, StartStopTranslation or TextSizeSelector.
 */
package com.lanmezo.livetranslation.settings

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.NucleusInteractor
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl
import com.lanmezo.libraries.archi.nucleus.NucleusReducerBuilder
import com.lanmezo.libraries.rx.Optional
import com.lanmezo.libraries.rx.relay
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor
import com.lanmezo.livetranslation.domain.LiveTranslationSettings
import com.lanmezo.livetranslation.domain.StartStopTranslation
import com.lanmezo.livetranslation.domain.TextSizeSelector
import io.reactivex.rxjava3.kotlin.Observables
import io.reactivex.rxjava3.kotlin.addTo

class SettingsPanelInteractorImpl(
        featureInteractor: NucleusInteractor<LiveTranslationInteractor.State>,
        coordinator: SettingsPanelCoordinator,
        private val startStopTranslation: StartStopTranslation,
        private val textSizeSelector: TextSizeSelector
) : NucleusInteractorImpl<SettingsPanelInteractor.State>(
        featureInteractor.state.map { state ->
            SettingsPanelInteractor.State(
                    fontSize = state.displaySettings.fontSize,
                    show = state.displaySettings.show,
                    selectedLanguage = state.displaySettings.language,
                    transcriptHistory = state.displaySettings.transcriptHistory
            )
        }
), SettingsPanelInteractor {

    // combineLatest emits nothing until all four projections have emitted once, then emits again
    // whenever any one changes, always with all four latest values. Language is wrapped in
    // Optional because RxJava streams cannot carry null, and language.value turns it back into the
    // nullable field. The subscription is added to disposables so it is released with the
    // interactor.
    init {
        // Keep the panel state in sync with the feature's display settings
        Observables.combineLatest(
                featureInteractor.state.map { it.displaySettings.fontSize },
                featureInteractor.state.map { it.displaySettings.show },
                featureInteractor.state.map { Optional.ofNullable(it.displaySettings.language) },
                featureInteractor.state.map { it.displaySettings.transcriptHistory }
        ) { fontSize, show, language, transcriptHistory ->
            UpdateState(fontSize, show, language.value, transcriptHistory)
        }.relay(actions).addTo(disposables)
    }

    // UpdateState replaces every panel field at once, so a field left out here would keep no
    // value. Show and Hide start and stop translation rather than editing the show flag; the flag
    // comes only from later UpdateState actions. The three size actions each pick one fixed size.
    override val reducerConfigurator: NucleusReducerBuilder<SettingsPanelInteractor.State>.() -> Unit = {
        changesState(UpdateState::class) { action ->
            SettingsPanelInteractor.State(
                    fontSize = action.fontSize,
                    show = action.show,
                    selectedLanguage = action.language,
                    transcriptHistory = action.transcriptHistory
            )
        }
        executesSimpleCommand(SettingsPanelInteractor.Close::class) { coordinator.close() }
        executesSimpleCommand(SettingsPanelInteractor.Show::class) { startStopTranslation.start() }
        executesSimpleCommand(SettingsPanelInteractor.Hide::class) { startStopTranslation.stop() }
        executesSimpleCommand(SettingsPanelInteractor.SmallSizeSelected::class) { textSizeSelector.selectSmallSize() }
        executesSimpleCommand(SettingsPanelInteractor.MediumSizeSelected::class) { textSizeSelector.selectMediumSize() }
        executesSimpleCommand(SettingsPanelInteractor.LargeSizeSelected::class) { textSizeSelector.selectLargeSize() }
        executesSimpleCommand(SettingsPanelInteractor.ShowHistory::class) { coordinator.openTranscript() }
    }

    // Carries one snapshot of the feature's display settings, with language null when the feature
    // has none selected.
    data class UpdateState(
            val fontSize: LiveTranslationSettings.Enabled.FontSize,
            val show: Boolean,
            val language: Language?,
            val transcriptHistory: LiveTranslationSettings.Enabled.TranscriptHistory
    ) : Action
}
