package net.midanex.sdk.util;

/**
 * A mutable width and height, filled by the ViewUtils measuring helpers.
 */
public class Dimension {
    public int width;
    public int height;
}
