package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.view.ScaleGestureDetector;

import androidx.annotation.NonNull;

/**
 * Pinch detector of the local video producers (camera view, USB camera): the scale factor of
 * each gesture step goes to a zoom listener.
 */
public class MyScaleGestureDetector extends ScaleGestureDetector {

    public interface OnZoomListener {
        void onZoom(float scaleFactor);
    }

    public MyScaleGestureDetector(@NonNull Context context, @NonNull final OnZoomListener listener) {
        super(context, new SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                listener.onZoom(detector.getScaleFactor());
                return true;
            }
        });
    }
}
