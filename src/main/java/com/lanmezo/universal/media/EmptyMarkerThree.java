/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanmezo.universal.media;

public final class EmptyMarkerThree {}
