package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Point;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.MyVideoProducer;

import net.midanex.sdk.Call;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoProducer;

/**
 * A USB (UVC) camera as the call's video producer. Kept by the call step so it outlives the call
 * screen, whose UvcPreview shows it. The USB camera library (com.lanmezo.uvc) is a stand-in that
 * attaches no device, so this producer has no frames to send and no preview size.
 */
public class UvcProducer implements VideoProducer, MyVideoProducer, MyScaleGestureDetector.OnZoomListener {

    public final MyScaleGestureDetector scaleDetector;

    @Nullable
    private Sink.Video sink;
    @Nullable
    private MyVideoProducerCameraView.OnCameraCallback onCameraCallback;
    private boolean isStarted;
    private boolean isPaused;
    private float zoom;

    public UvcProducer(@NonNull Context context) {
        scaleDetector = new MyScaleGestureDetector(context, this);
    }

    public void setOnCameraCallback(@Nullable MyVideoProducerCameraView.OnCameraCallback onCameraCallback) {
        this.onCameraCallback = onCameraCallback;
    }

    @Override
    public void onBind(@NonNull Call call, @NonNull Sink.Video sink) {
        this.sink = sink;
    }

    @Override
    public void onStart() {
        isStarted = true;
        isPaused = false;
        if (onCameraCallback != null) {
            onCameraCallback.onCameraStart();
        }
    }

    @Override
    public void onStop() {
        isStarted = false;
        isPaused = false;
        if (onCameraCallback != null) {
            onCameraCallback.onCameraStop();
        }
    }

    @Override
    public void onUnbind() {
        sink = null;
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void pause() {
        if (isStarted && !isPaused) {
            isPaused = true;
            if (onCameraCallback != null) {
                onCameraCallback.onCameraPause();
            }
        }
    }

    @Override
    public void resume() {
        if (isStarted && isPaused) {
            isPaused = false;
            if (onCameraCallback != null) {
                onCameraCallback.onCameraResume();
            }
        }
    }

    @Nullable
    @Override
    public Point getPreviewSize() {
        return null;
    }

    /** @return the zoom between 0 (none) and 1 (maximum). */
    public float getZoom() {
        return zoom;
    }

    public void resetZoom() {
        zoom = 0f;
    }

    @Override
    public void onZoom(float scaleFactor) {
        if (!isPaused) {
            zoom = Math.max(0f, Math.min(zoom + (scaleFactor - 1f), 1f));
        }
    }
}
