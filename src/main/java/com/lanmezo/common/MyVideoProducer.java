package com.lanmezo.common;

import android.graphics.Point;

import androidx.annotation.Nullable;

import net.midanex.sdk.VideoProducer;

/** A local video source of the call, bound to the engine as its video producer (camera, external camera, video file) that can be paused. */
public interface MyVideoProducer extends VideoProducer {

    boolean isStarted();

    boolean isPaused();

    void pause();

    void resume();

    /** The size of the frames it sends, null before the first one. */
    @Nullable
    Point getPreviewSize();
}
