package markers;

/**
 * Marker type that selects the public constructor overload of a component builder.
 */
public final class BuilderOverloadMarker {
}
