/*
 * Empty final class with only the implicit default constructor.
 */
package com.lanmezo.livetranslation;

public final class LiveTranslationSpacer {}
