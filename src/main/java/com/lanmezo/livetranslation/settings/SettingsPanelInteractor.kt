/*
 * Declares the settings panel's actions: a full state snapshot plus user intents for closing,
 * showing or hiding translation, opening history and picking one of three font sizes.
 */
package com.lanmezo.livetranslation.settings

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.livetranslation.domain.Language
import com.lanmezo.livetranslation.domain.LiveTranslationSettings

interface SettingsPanelInteractor {
    /**
     * The render state is itself declared as an Action.
     */
    data class State(
        val fontSize: LiveTranslationSettings.Enabled.FontSize,
        val show: Boolean,
        val selectedLanguage: Language?,
        val transcriptHistory: LiveTranslationSettings.Enabled.TranscriptHistory,
    ) : Action

    object Close : Action

    object Show : Action

    object Hide : Action

    object ShowHistory : Action

    object SmallSizeSelected : Action

    object MediumSizeSelected : Action

    object LargeSizeSelected : Action
}
