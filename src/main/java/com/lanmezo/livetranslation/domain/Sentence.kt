/*
 * Pairs a piece of displayed text with the color it is drawn in.
 */
package com.lanmezo.livetranslation.domain

data class Sentence(
    val text: String,
    val color: LiveTranslationSettings.Enabled.Color
)
