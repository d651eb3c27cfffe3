/*
 * Declares an empty final class that has no fields or methods.
 */
package com.lanmezo.extras.debug;

public final class ReservedMarkerFive {
}
