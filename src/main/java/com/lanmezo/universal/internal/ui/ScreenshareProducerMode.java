package com.lanmezo.universal.internal.ui;

import androidx.annotation.Nullable;

/**
 * What the user's screen share shows: the screen, a web page, or a picture (from the camera, a
 * snapshot or the gallery).
 */
public enum ScreenshareProducerMode {
    SCREEN,
    WEB,
    IMAGE_CAMERA,
    IMAGE_SNAPSHOT,
    IMAGE_GALLERY,
    INVALID;

    public static boolean isWeb(@Nullable ScreenshareProducerMode mode) {
        return mode == WEB;
    }
}
