/*
 * Static helpers for the SDK screens: drawing the app icon into a bitmap, checking overlay
 * permission, setting the rotation animation and requested orientation, checking a view's
 * ancestry, showing the soft keyboard and building an attention animation. Each one acts only on
 * the view, window or activity it is given and keeps no state.
 */
package com.lanmezo.universal.util;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * View, window and orientation helpers of the SDK screens.
 */
public final class UiUtils {
    private UiUtils() {
    }

    /**
     * @return the application's icon drawn into a bitmap.
     */
    @NonNull
    public static Bitmap applicationBitmapIcon(@NonNull Context context) {
        final Drawable drawable = universalDrawableIcon(context);
        // Drawables without an intrinsic size report -1. The clamp keeps createBitmap, which
        // rejects sizes of zero or below, working by drawing into a bitmap at least 1 pixel wide
        // and high.
        final int width = Math.max(1, drawable.getIntrinsicWidth());
        final int height = Math.max(1, drawable.getIntrinsicHeight());
        final Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        // Bounds must match the bitmap, or the drawable draws at its own bounds, which may be
        // empty.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    @NonNull
    public static Drawable universalDrawableIcon(@NonNull Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static boolean canDrawOverlays(@NonNull Context context) {
        // Settings.canDrawOverlays needs API level 23 or above.
        return Settings.canDrawOverlays(context);
    }

    /**
     * Rotates the window without animation.
     */
    public static void enableJumpcutRotationAnimation(@NonNull Window window) {
        final WindowManager.LayoutParams params = window.getAttributes();
        // Changing the attributes object alone does nothing; it takes effect only when applied
        // back through setAttributes.
        params.rotationAnimation = WindowManager.LayoutParams.ROTATION_ANIMATION_JUMPCUT;
        window.setAttributes(params);
    }

    /**
     * @return true when the view sits in the activity's window.
     */
    public static boolean isViewChildOf(@Nullable View view, @NonNull Activity activity) {
        if (view == null) {
            return false;
        }
        final View root = activity.getWindow().getDecorView();
        // The walk starts at the parent, so the decor view itself gives false, as does a detached
        // view whose parent chain ends without reaching it.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent == root) {
                return true;
            }
        }
        return false;
    }

    /**
     * Keeps the orientation the activity has now.
     */
    public static void lockOrientation(@NonNull Activity activity) {
        requestOrientation(activity, ActivityInfo.SCREEN_ORIENTATION_LOCKED);
    }

    public static void requestOrientation(@NonNull Activity activity, int orientation) {
        // Sets the orientation only when it differs, so repeated calls with the same value request
        // nothing new.
        if (activity.getRequestedOrientation() != orientation) {
            activity.setRequestedOrientation(orientation);
        }
    }

    public static void showSoftKeyboard(@NonNull View view) {
        final InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Focus is requested first; when the view cannot take focus, the keyboard is not shown.
        if (view.requestFocus() && imm != null) {
            imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /**
     * A shake that draws the eye to a view: it grows, wiggles by 3 degrees times shakeFactor and
     * comes back.
     */
    @NonNull
    public static ObjectAnimator tada(@NonNull View view, float shakeFactor) {
        // Keyframe fractions are of the 1000 ms run: the view shrinks to 0.9 by 100 ms, grows to
        // 1.1 by 300 ms, holds there until 900 ms, and is back to 1 at the end.
        final PropertyValuesHolder scaleX = PropertyValuesHolder.ofKeyframe(View.SCALE_X,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
        final PropertyValuesHolder scaleY = PropertyValuesHolder.ofKeyframe(View.SCALE_Y,
                Keyframe.ofFloat(0f, 1f), Keyframe.ofFloat(.1f, .9f), Keyframe.ofFloat(.3f, 1.1f),
                Keyframe.ofFloat(.9f, 1.1f), Keyframe.ofFloat(1f, 1f));
        // With shakeFactor 1 the rotation swings between -3 and 3 degrees: -3 at 100 ms, 3 at 300
        // ms, and so on until 0 at the end; a factor of 0 gives no rotation.
        final float angle = 3f * shakeFactor;
        final PropertyValuesHolder rotate = PropertyValuesHolder.ofKeyframe(View.ROTATION,
                Keyframe.ofFloat(0f, 0f), Keyframe.ofFloat(.1f, -angle), Keyframe.ofFloat(.3f, angle),
                Keyframe.ofFloat(.5f, -angle), Keyframe.ofFloat(.7f, angle), Keyframe.ofFloat(.9f, -angle),
                Keyframe.ofFloat(1f, 0f));
        // The animator comes back unstarted; the caller must call start on it.
        return ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY, rotate).setDuration(1000);
    }
}
