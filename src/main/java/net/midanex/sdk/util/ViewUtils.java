package net.midanex.sdk.util;

import android.graphics.Point;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;

import net.midanex.sdk.VideoModule;

/**
 * Measuring and scaling helpers of the video views.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    @NonNull
    public static String whoami(@NonNull View view) {
        return view.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(view));
    }

    public static void measureWithSpecs(@NonNull Dimension out, int widthMeasureSpec, int heightMeasureSpec) {
        out.width = View.MeasureSpec.getSize(widthMeasureSpec);
        out.height = View.MeasureSpec.getSize(heightMeasureSpec);
    }

    /**
     * Fits the preview's aspect into the space the specs allow.
     */
    public static void measureWithPreviewSize(@NonNull Dimension out, @NonNull Point previewSize, int widthMeasureSpec, int heightMeasureSpec) {
        measureWithAspect(out, previewSize.x, previewSize.y, widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Fits the profile's aspect, turned upright in portrait, into the space the specs allow.
     */
    public static void measureWithVideoProfile(@NonNull Dimension out, @NonNull VideoModule.Profile profile, boolean portrait, int widthMeasureSpec, int heightMeasureSpec) {
        if (portrait) {
            measureWithAspect(out, profile.height, profile.width, widthMeasureSpec, heightMeasureSpec);
        } else {
            measureWithAspect(out, profile.width, profile.height, widthMeasureSpec, heightMeasureSpec);
        }
    }

    private static void measureWithAspect(@NonNull Dimension out, int width, int height, int widthMeasureSpec, int heightMeasureSpec) {
        measureWithSpecs(out, widthMeasureSpec, heightMeasureSpec);
        if (width <= 0 || height <= 0 || out.width <= 0 || out.height <= 0) return;
        RectF dst = new RectF();
        applyScalingTo(ScaleType.FIT, dst, width, height, out.width, out.height);
        out.width = Math.round(dst.width());
        out.height = Math.round(dst.height());
    }

    /**
     * Sets dst to the source size scaled into the destination size, centred: whole inside it for
     * FIT, covering it for FILL.
     */
    public static void applyScalingTo(@NonNull ScaleType scaleType, @NonNull RectF dst, float swidth, float sheight, float dwidth, float dheight) {
        if (swidth <= 0 || sheight <= 0) {
            dst.set(0, 0, dwidth, dheight);
            return;
        }
        float kw = dwidth / swidth;
        float kh = dheight / sheight;
        float k = scaleType == ScaleType.FIT ? Math.min(kw, kh) : Math.max(kw, kh);
        float width = swidth * k;
        float height = sheight * k;
        float left = (dwidth - width) / 2f;
        float top = (dheight - height) / 2f;
        dst.set(left, top, left + width, top + height);
    }
}
