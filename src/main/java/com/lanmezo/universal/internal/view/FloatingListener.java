/*
 * Touch listener that keeps a view inside a stored safe rect by setting its translation, so its
 * layout position stays as laid out. getSafeRect computes that rect from the parent or screen
 * size, the system bars, the player bar and a margin. start stores the rect, attaches the listener
 * and places the view at once, and restart stores a new rect and animates into it. stop detaches
 * the listener and clears the translation. Drags past the touch slop move the view; a release or
 * cancel sends it back inside the rect.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.util.SystemUiHelper;

/**
 * Makes a thumbnail view float: kept inside a safe rect of its parent (clear of the system bars
 * and the video player bar), dragged by touch when draggable, and moved to the nearest corner of
 * the rect on release when snapping. It moves the view by translation.
 */
public class FloatingListener implements View.OnTouchListener {

    @NonNull
    private final View view;
    private final boolean snapToCorner;
    private final boolean draggable;
    /**
     * Distance in pixels a finger must move before a touch counts as a drag rather than a tap.
     */
    private final int touchSlop;
    @NonNull
    private final Rect rect = new Rect();
    /**
     * Raw screen coordinates at ACTION_DOWN. They are not view-relative, because the view moves
     * under the finger during a drag.
     */
    private float downRawX;
    private float downRawY;
    private float downTranslationX;
    private float downTranslationY;
    private boolean dragging;

    public FloatingListener(@NonNull View view, boolean snapToCorner, boolean draggable) {
        this.view = view;
        this.snapToCorner = snapToCorner;
        this.draggable = draggable;
        this.touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
    }

    /**
     * Fills out with the area of the floating view's parent (else the screen) that it may cover:
     * less the system bars while they show, less the player bar while it shows, less the margin.
     */
    public static void getSafeRect(@NonNull FloatingListener floatingListener, @NonNull Rect out, int margin,
                                   @Nullable SystemUiHelper systemUiHelper, @Nullable SystemBarConfig systemBarConfig,
                                   @Nullable VideoPlayerWrapper videoPlayerWrapper, @NonNull Context context) {
        // The parent is cast to View; when there is none, or it is not laid out yet (width 0), the
        // screen size is used instead.
        final View parent = (View) floatingListener.view.getParent();
        if (parent != null && parent.getWidth() > 0) {
            out.set(0, 0, parent.getWidth(), parent.getHeight());
        } else {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            out.set(0, 0, metrics.widthPixels, metrics.heightPixels);
        }
        // For example, a 1080x1920 parent with a 60 status bar, a 120 navigation bar and a margin
        // of 16 gives (16, 76, 1064, 1784).
        if (systemBarConfig != null && systemUiHelper != null && systemUiHelper.isShowing()) {
            out.top += systemBarConfig.getStatusBarHeight();
            out.bottom -= systemBarConfig.getNavigationBarHeight();
        }
        if (videoPlayerWrapper != null && videoPlayerWrapper.isPlayerBarShowings()) {
            out.bottom -= videoPlayerWrapper.getVideoPlayerBarView().getHeight();
        }
        // inset shrinks each side by margin, so the width and height each lose 2 × margin.
        out.inset(margin, margin);
    }

    public void start(@NonNull Rect rect) {
        this.rect.set(rect);
        view.setOnTouchListener(this);
        // Placed without animation so the view appears already inside the rect.
        fixPosition(false);
    }

    public void restart(@NonNull Rect rect) {
        this.rect.set(rect);
        // The touch listener is already attached here, so only the rect changes and the move is
        // animated.
        fixPosition(true);
    }

    public void stop() {
        view.setOnTouchListener(null);
        // Cancelling first keeps a running snap animation from moving the view again after its
        // translation is reset.
        view.animate().cancel();
        view.setTranslationX(0f);
        view.setTranslationY(0f);
    }

    /** Moves the view back inside the safe rect, to its nearest corner when snapping. */
    public void fixPosition(boolean animate) {
        // Current position in parent coordinates: the layout position plus the translation.
        final float left = view.getLeft() + view.getTranslationX();
        final float top = view.getTop() + view.getTranslationY();
        // The max keeps a view larger than the rect pinned to the rect's left or top edge. For
        // example, a rect from 16 to 1064 and a view width of 300 give maxLeft 764.
        final int maxLeft = Math.max(rect.left, rect.right - view.getWidth());
        final int maxTop = Math.max(rect.top, rect.bottom - view.getHeight());
        float x = Math.max(rect.left, Math.min(left, maxLeft));
        float y = Math.max(rect.top, Math.min(top, maxTop));
        if (snapToCorner) {
            // Snaps to the closer edge, with ties going to the far edge. For example, x = 400
            // gives 384 against 364, so the view goes to 764.
            x = x - rect.left < maxLeft - x ? rect.left : maxLeft;
            y = y - rect.top < maxTop - y ? rect.top : maxTop;
        }
        // Converting back to translation leaves the layout position untouched.
        final float translationX = x - view.getLeft();
        final float translationY = y - view.getTop();
        if (animate) {
            view.animate().translationX(translationX).translationY(translationY).start();
        } else {
            view.setTranslationX(translationX);
            view.setTranslationY(translationY);
        }
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouch(View v, MotionEvent event) {
        // Non-draggable views pass all touches on, and fixPosition still works through start and
        // restart.
        if (!draggable) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops a running snap animation so it does not fight the finger.
                view.animate().cancel();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downTranslationX = view.getTranslationX();
                downTranslationY = view.getTranslationY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                final float dx = event.getRawX() - downRawX;
                final float dy = event.getRawY() - downRawY;
                // For example, with a slop of 8 a move of (5, 5) gives about 7.07, which is still
                // a tap. Once dragging starts, it lasts until the next ACTION_DOWN.
                if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // The offset is measured from the down point, so the view catches up with the
                    // distance already moved within the slop.
                    view.setTranslationX(downTranslationX + dx);
                    view.setTranslationY(downTranslationY + dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    // The listener consumes the touches, so a tap has to report the click itself.
                    view.performClick();
                }
                fixPosition(true);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture never clicks; it only returns the view inside the rect.
                fixPosition(true);
                return true;
            default:
                // Other actions, such as extra pointers, are not consumed.
                return false;
        }
    }
}
