package com.lanmezo.universal.util;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Touch helpers of the call screen.
 */
public final class ViewUtils {
    private ViewUtils() {
    }

    /**
     * @return true when the view is shown and the screen point falls in it; rect and location
     * are the caller's buffers, reused between calls.
     */
    public static boolean isHit(@Nullable View view, int rawX, int rawY, @NonNull Rect rect, @NonNull int[] location) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        view.getLocationOnScreen(location);
        rect.set(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
        return rect.contains(rawX, rawY);
    }
}
