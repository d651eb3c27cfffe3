/*
 * An empty final class with no fields, methods or behavior.
 */
package com.lanmezo.advancedannotations;

public final class BuilderMarker {
}
