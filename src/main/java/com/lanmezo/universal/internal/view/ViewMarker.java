/*
 * Declares an empty final class with no fields or methods.
 */
package com.lanmezo.universal.internal.view;

public final class ViewMarker {
}
