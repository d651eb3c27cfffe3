/*
 * Passes each single tap to the ArTapListener and reports the gesture as handled.
 */
package com.lanmezo.extras.ar;

import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

/**
 * Hands single taps on the AR scene to an {@link ArTapListener}.
 */
class ArGestureListener extends GestureDetector.SimpleOnGestureListener {
    interface ArTapListener {
        void onArTap(MotionEvent event);
    }

    @NonNull
    private final ArTapListener listener;

    ArGestureListener(@NonNull ArTapListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        listener.onArTap(e);
        return true;
    }

    /**
     * Accepting the down event matters: GestureDetector reports the tap up only after the down was
     * accepted.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }
}
