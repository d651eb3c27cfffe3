/*
 * Declares an empty final class that holds no state and no behaviour.
 */
package com.lanmezo.universal.di;

public final class DiSecondaryMarker {
}
