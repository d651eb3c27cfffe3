/*
 * Declares an empty final class with no fields, methods or constructor logic.
 */
package com.lanmezo.universal.internal.model;

public final class EmptyMarkerH { }
