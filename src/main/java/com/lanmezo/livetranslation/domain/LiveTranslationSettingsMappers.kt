package com.lanmezo.livetranslation.domain

/**
 * Captions start shown when translation starts automatically; the language list is fetched later.
 */
internal fun LiveTranslationSettings.Enabled.toInitialState() = LiveTranslationInteractor.State(
    history = emptyList(),
    liveMessages = emptyList(),
    displaySettings = LiveTranslationDisplaySettings(
        show = translationAutoStartMode.isAutoTranslateActive == true,
        fontSize = fontSize,
        language = defaultLanguages.getLanguage(language.value),
        transcriptHistory = transcriptHistory
    ),
    languages = emptyList()
)
