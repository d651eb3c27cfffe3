/*
 * Defines an empty final class; it carries no state or methods.
 */
package com.lanmezo.livetranslation;

public final class LiveTranslationPlaceholder {}
