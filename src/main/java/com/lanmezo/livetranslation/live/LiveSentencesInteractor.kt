/*
 * Declares the state published to the live sentences view: the sentences to show, each with its
 * own message, color and font size, plus the container height setting.
 */
package com.lanmezo.livetranslation.live

import com.lanmezo.livetranslation.domain.LiveTranslationSettings

interface LiveSentencesInteractor {
    data class State(
        val liveSentences: List<LiveSentence>,
        val containerHeight: LiveTranslationSettings.Enabled.Height,
    )

    data class LiveSentence(
        val message: String,
        val color: LiveTranslationSettings.Enabled.Color,
        val fontSize: LiveTranslationSettings.Enabled.FontSize,
    )
}
