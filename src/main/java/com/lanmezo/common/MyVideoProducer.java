package com.lanmezo.common;

import android.graphics.Point;

import androidx.annotation.Nullable;

/** A local video source of the call (camera, external camera, video file) that can be paused. */
public interface MyVideoProducer {

    boolean isStarted();

    boolean isPaused();

    void pause();

    void resume();

    /** The size of the frames it sends, null before the first one. */
    @Nullable
    Point getPreviewSize();
}
