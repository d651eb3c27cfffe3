/*
 * Models live translation preferences as either Disabled, carrying nothing, or Enabled, carrying
 * every display and language option. Each option is wrapped in its own small type or enum so that
 * values cannot be swapped by position.
 */
package com.lanmezo.livetranslation.domain

sealed class LiveTranslationSettings {

    companion object {
        private const val SMALL = 12
        private const val MEDIUM = 18
        private const val LARGE = 24
    }

    object Disabled: LiveTranslationSettings()

    data class Enabled(
        val displayMode: DisplayMode,
        val fontSize: FontSize,
        val height: Height,
        val sentenceTimeOut: SentenceTimeOut,
        val colors: List<Color>,
        val language: LanguageISO6391,
        val languageMode: LanguageMode,
        val transcriptHistory: TranscriptHistory,
        val translationAutoStartMode: TranslationAutoStartValue
    ) : LiveTranslationSettings() {
        enum class DisplayMode {
            Permanent
        }

        /**
         * Each size carries a fixed integer from the companion constants; for example,
         * Medium.value is 18.
         */
        enum class FontSize(val value: Int) {
            Small(SMALL),
            Medium(MEDIUM),
            Large(LARGE)
        }

        data class Height(val value: Int)
        /**
         * TimeOutSentence reads this value as milliseconds for its timer.
         */
        data class SentenceTimeOut(val value: Long)
        data class Color(val value: Int)
        data class LanguageISO6391(val value: String)

        enum class LanguageMode {
            Auto,
            Confirmation
        }

        enum class TranscriptHistory {
            Enabled,
            Disabled
        }

        /**
         * The Boolean is nullable, so this value can be true, false or unset.
         */
        data class TranslationAutoStartValue(val isAutoTranslateActive: Boolean?)
    }
}
