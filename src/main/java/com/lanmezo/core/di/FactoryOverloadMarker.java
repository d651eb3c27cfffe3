package com.lanmezo.core.di;

/**
 * Marker type that selects the public constructor overload of the component factory.
 */
public final class FactoryOverloadMarker {
}
