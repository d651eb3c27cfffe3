package net.midanex.sdk.util;

/**
 * How a video is fitted into its view: whole inside it (FIT) or filling it (FILL).
 */
public enum ScaleType {
    FIT, FILL
}
