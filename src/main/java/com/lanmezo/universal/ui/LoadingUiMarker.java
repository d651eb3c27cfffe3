/*
 * Empty final class with no fields or methods; nothing in it runs.
 */
package com.lanmezo.universal.ui;

public final class LoadingUiMarker {
}
