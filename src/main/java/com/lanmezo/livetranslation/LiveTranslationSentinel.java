/*
 * Empty final class with no members, so only its type is usable.
 */
package com.lanmezo.livetranslation;

public final class LiveTranslationSentinel {}
