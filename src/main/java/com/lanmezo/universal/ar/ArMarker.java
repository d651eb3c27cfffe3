/*
 * Declares an empty final class that holds no state and no behaviour.
 */
package com.lanmezo.universal.ar;

public final class ArMarker {
}
