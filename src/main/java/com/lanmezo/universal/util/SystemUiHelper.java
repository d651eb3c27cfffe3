/*
 * Wraps the setSystemUiVisibility flags of an activity's decor view. The constructor turns a level
 * into a cumulative flag set, show and hide apply it, and delayHide queues a hide on the main
 * looper that any later show, hide or delay cancels. The showing state follows both these calls
 * and the system's own visibility callbacks, and the listener hears only real changes.
 */
package com.lanmezo.universal.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows and hides the system bars of an activity's window, at once or after a delay, and tells a
 * listener when their visibility changes.
 * <p>Levels: 0 low profile, 1 hide the status bar, 2 lean back (hide both bars), 3 immersive.</p>
 */
@SuppressWarnings("deprecation")
public class SystemUiHelper {
    public static final int LEVEL_LOW_PROFILE = 0;
    public static final int LEVEL_HIDE_STATUS_BAR = 1;
    public static final int LEVEL_LEAN_BACK = 2;
    public static final int LEVEL_IMMERSIVE = 3;

    private final View decorView;
    private final int hideFlags;
    @Nullable
    private final OnVisibilityChangeListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable hideRunnable = this::hide;
    /**
     * Starts true to match a fresh window's visible bars; the listener is not told of this initial
     * state.
     */
    private boolean showing = true;

    public SystemUiHelper(@NonNull Activity activity, int level, int flags, @Nullable OnVisibilityChangeListener listener) {
        this.decorView = activity.getWindow().getDecorView();
        this.listener = listener;
        int hide = View.SYSTEM_UI_FLAG_LOW_PROFILE;
        // Levels add up: level 2, for example, gives LOW_PROFILE, FULLSCREEN and HIDE_NAVIGATION;
        // the caller's extra flags are ORed in afterwards.
        if (level >= LEVEL_HIDE_STATUS_BAR) {
            hide |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }
        if (level >= LEVEL_LEAN_BACK) {
            hide |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        }
        if (level >= LEVEL_IMMERSIVE) {
            hide |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        this.hideFlags = hide | flags;
        // Only these three flags decide whether the bars count as hidden. The system's visibility
        // reads as showing unless every one of them that hideFlags holds is set; at level 0 only
        // LOW_PROFILE is checked.
        final int reported = hideFlags & (View.SYSTEM_UI_FLAG_LOW_PROFILE
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        decorView.setOnSystemUiVisibilityChangeListener(
                visibility -> setShowing((visibility & reported) != reported));
    }

    public boolean isShowing() {
        return showing;
    }

    public void show() {
        removeQueuedRunnables();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        setShowing(true);
    }

    /**
     * Also the target of the delayed runnable, which then clears its own queue entry first.
     */
    public void hide() {
        removeQueuedRunnables();
        decorView.setSystemUiVisibility(hideFlags);
        setShowing(false);
    }

    public void delayHide(long delayMillis) {
        removeQueuedRunnables();
        handler.postDelayed(hideRunnable, delayMillis);
    }

    public void removeQueuedRunnables() {
        handler.removeCallbacks(hideRunnable);
    }

    private void setShowing(boolean showing) {
        if (this.showing != showing) {
            this.showing = showing;
            if (listener != null) {
                listener.onVisibilityChange(showing);
            }
        }
    }

    public interface OnVisibilityChangeListener {
        void onVisibilityChange(boolean visible);
    }
}
