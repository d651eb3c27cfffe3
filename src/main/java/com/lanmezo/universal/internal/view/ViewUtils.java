package com.lanmezo.universal.internal.view;

import android.graphics.RectF;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.R;

/**
 * Utils for Android Views.
 */
@Keep
public class ViewUtils {

    /**
     * 0xFFFF (65535) as a float: the full scale for unbounded percent conversions, and the
     * reserved "out of bounds" value in the bounded ones.
     */
    public static final float MAX_INT = Integer.parseInt("FFFF", 16);
    /**
     * 65534 is the largest in-bounds value, which keeps 65535 free as the out-of-bounds marker.
     */
    public static final float MAX_IN_BOUNDS = Integer.parseInt("FFFE", 16);

    public static final int MINIMUM_TIME_INTERVAL_FOR_POINTER  = 30;

    /**
     * Adds the padding of "from" to the current padding of "to". The padding is read at "from"'s
     * next layout pass, once fitsSystemWindows has had a chance to apply it.
     */
    public static void addPaddingTakenByFitSystemWindows(final View from, final View to) {
        // The listener removes itself so the padding of "from" is added to "to" only once.
        final ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                from.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                to.setPadding(
                        to.getPaddingLeft() + from.getPaddingLeft(),
                        to.getPaddingTop() + from.getPaddingTop(),
                        to.getPaddingRight() + from.getPaddingRight(),
                        to.getPaddingBottom() + from.getPaddingBottom());
            }
        };
        // If "from" is never laid out, the listener never fires and "to" keeps its padding.
        from.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }


    /**
     * Any exception from addView is swallowed, so the caller gets no signal about whether the view
     * was attached.
     */
    public static void addViewSilently(@NonNull WindowManager windowManager, @NonNull View view, WindowManager.LayoutParams params) {
        try {
            windowManager.addView(view, params);
        } catch (Exception ignore) {

        }
    }

    public static void applyThumbnailEffects(@NonNull View viewToModify, boolean active) {
        final boolean hasThumbnailOutline = viewToModify.getResources().getBoolean(R.bool.universal_thumbnail_outline);
        if (hasThumbnailOutline) {
            if (active) {
                // Only installs a new provider when another kind is set, so repeated calls reuse
                // the existing one.
                if (!(viewToModify.getOutlineProvider() instanceof RoundRectOutlineProvider)) {
                    viewToModify.setOutlineProvider(new RoundRectOutlineProvider());
                }
            }
            // When inactive, the provider stays in place and only clipping is switched off.
            viewToModify.setClipToOutline(active);
        }

        final boolean hasThumbnailElevation = viewToModify.getResources().getBoolean(R.bool.universal_thumbnail_elevation);
        if (hasThumbnailElevation) {
            // Elevation drops to 0 when inactive. When active, it uses the dimension rounded to
            // whole pixels.
            final float elevation = active
                    ? viewToModify.getResources().getDimensionPixelSize(R.dimen.universal_thumbnail_elevation)
                    : 0;
            viewToModify.setElevation(elevation);
        }
    }

    /**
     * Not clamped: 0.5 gives (int) 32767.5 = 32767, and inputs above 1 give values above 65535.
     */
    public static int floatPercentToIntPercent(float percent) {
        int intPercent;
        intPercent = (int) (percent * MAX_INT);
        return intPercent;
    }

    public static int floatPercentToIntPercentBounded(float percent, boolean reverse) {
        int intPercent;
        // -1 is the out-of-bounds sentinel and maps to 65535. Otherwise 0.25 with reverse gives
        // 0.75 * 65534 = 49150.
        if (percent == -1) {
            intPercent = (int) MAX_INT;
        } else {
            if (reverse) {
                percent = 1 - percent;
            }
            intPercent = (int) (percent * MAX_IN_BOUNDS);
        }
        return intPercent;
    }

    /**
     * Inverse of floatPercentToIntPercentBounded. 65535 gives a ratio above 1 and returns -1.
     * 32767 with size 1080 gives 0.5 * 1080 = 540.
     */
    public static float intPercentBoundedToFloatPixel(int pixel, int size, boolean reverse) {
        float percent = pixel / MAX_IN_BOUNDS;
        if (percent > 1) {
            return -1;
        }
        if (reverse) {
            percent = 1 - percent;
        }

        return (size * percent);
    }

    /**
     * Inverse of floatPercentToIntPercent: 65535 maps back to 1.0.
     */
    public static float intPercentToFloatPercent(int percent) {
        return percent / MAX_INT;
    }

    /**
     * Takes a position relative to a View and map it to the equivalent normalized position on the remote device camera
     * to display pointers.
     *
     * @param coordinates    Array of length 2 to receive the mapped position.
     * @param x              X position in the coordinates system of the View.
     * @param y              Y position in the coordinates system of the View.
     * @param videoRectFloat Backed by floats, rectangle to determine the coordinates system.
     */
    public static void remapLocalCoordinates(float[] coordinates, float x, float y, RectF videoRectFloat) {

        // Validates the output array before reading the rectangle.
        if (coordinates == null || coordinates.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }
        float w = videoRectFloat.width();
        float h = videoRectFloat.height();

        // An empty rectangle yields -1,-1 instead of dividing by zero. Otherwise the result is
        // clamped to [0,1]: with left 100, width 200 and x 150, the result is 0.25.
        if (w != 0 && h != 0) {

            coordinates[0] = Math.max(0, Math.min(1, (x - videoRectFloat.left) / w));
            coordinates[1] = Math.max(0, Math.min(1, (y - videoRectFloat.top) / h));
        } else {
            coordinates[0] = -1;
            coordinates[1] = -1;
        }
    }

    /**
     * Inverse of remapLocalCoordinates, with no clamping, so inputs outside [0,1] land outside the
     * rectangle.
     */
    public static void remapRemoteCoordinates(float[] coordinates, float x, float y, RectF videoRectFloat) {
        if (coordinates == null || coordinates.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        coordinates[0] = videoRectFloat.left + videoRectFloat.width() * x;
        coordinates[1] = videoRectFloat.top + videoRectFloat.height() * y;
    }

    /**
     * Scales only, with no offset. The -1 marker from remapLocalCoordinates becomes a negative
     * position.
     */
    public static void remapRemoteCoordinates(float[] coordinates, float x, float y, int remoteWidth, int remoteHeight) {
        if (coordinates == null || coordinates.length < 2) {
            throw new IllegalArgumentException("coordinates must be an array of two floats");
        }

        coordinates[0] = x * remoteWidth;
        coordinates[1] = y * remoteHeight;
    }

    /**
     * Any exception from either removal call is swallowed.
     */
    public static void removeViewSilently(@NonNull WindowManager windowManager, @Nullable View view, boolean immediately) {
        try {
            if (immediately) {
                windowManager.removeViewImmediate(view);
            } else {
                windowManager.removeView(view);
            }
        } catch (Exception ignore) {

        }
    }

    /**
     * Get a new value for a float value with a base range remapped to a new range.
     *
     * @param v Value to remap.
     * @param a First range min value.
     * @param b First range max value.
     * @param c Second range min value.
     * @param d Second range max value.
     * @return The value remapped to the second range.
     */
    public static float remap(float v, float a, float b, float c, float d) {
        // Example: remap(5, 0, 10, 100, 200) = 150. If b equals a, the float division yields
        // infinity or NaN.
        return c + (d - c) * (v - a) / (b - a);
    }

    /**
     * Get a new value for a int value with a base range remapped to a new range.
     *
     * @param v Value to remap.
     * @param a First range min value.
     * @param b First range max value.
     * @param c Second range min value.
     * @param d Second range max value.
     * @return The value remapped to the second range.
     */
    public static int remap(int v, int a, int b, int c, int d) {
        // The product is computed in int, the division in float, and the cast truncates toward
        // zero. remap(1, 0, 3, 0, 10) gives 3.
        return (int) (c + (float) ((d - c) * (v - a)) / (b - a));
    }
}
