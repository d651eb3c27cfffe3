/*
 * Groups the values for displaying translation: visibility, font size, an optional language and
 * transcript history.
 */
package com.lanmezo.livetranslation.domain

data class LiveTranslationDisplaySettings(
    val show: Boolean,
    val fontSize: LiveTranslationSettings.Enabled.FontSize,
    val language: Language?,
    val transcriptHistory: LiveTranslationSettings.Enabled.TranscriptHistory
)
