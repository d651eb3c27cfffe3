/*
 * Declares an empty final class with no fields, methods or behaviour.
 */
package com.lanmezo.livetranslation;

public final class LiveTranslationMarker {}
