package com.lanmezo.livetranslation.domain

/**
 * @param tag The language tag (for example, ‘en-US’).
 * @param name The display name (for example, ‘English (United States)').
 */
data class Language(val tag: String, val name: String)
