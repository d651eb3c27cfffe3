package markers;

/**
 * Marker type that selects the public constructor overload of a component.
 */
public final class ComponentConstructorMarker {
}
