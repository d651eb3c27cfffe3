/*
 * Keeps an overlay view stacked directly above another view and matching its size and position. It
 * does this by reparenting the overlay into the view's parent when needed and copying the view's
 * size and x/y. If the view has no size yet, it waits for the view's next layout and runs again.
 */
package com.lanmezo.universal.internal.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;

/**
 * View placement helpers.
 */
public final class Views {
    private Views() {
    }

    /**
     * Places the overlay just above the view, in the view's parent, with the view's bounds.
     */
    public static void layoutOver(@NonNull View overlay, @NonNull View view) {
        final ViewParent parent = view.getParent();
        // A view that is detached or has a non-ViewGroup parent leaves the overlay unchanged.
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        final ViewGroup group = (ViewGroup) parent;
        // A view can have only one parent, so the overlay is removed from any other parent before
        // being added.
        if (overlay.getParent() != group) {
            if (overlay.getParent() instanceof ViewGroup) {
                ((ViewGroup) overlay.getParent()).removeView(overlay);
            }
            // Inserting at the view's index + 1 draws the overlay just above it. For example, a
            // view at index 2 puts the overlay at 3.
            group.addView(overlay, group.indexOfChild(view) + 1, new ViewGroup.LayoutParams(view.getWidth(), view.getHeight()));
        } else {
            // Already a sibling: only the size is refreshed, keeping the overlay's stacking
            // position.
            final ViewGroup.LayoutParams params = overlay.getLayoutParams();
            params.width = view.getWidth();
            params.height = view.getHeight();
            overlay.setLayoutParams(params);
        }
        // getX/getY include translation, so the overlay follows a view moved by translation too.
        overlay.setX(view.getX());
        overlay.setY(view.getY());
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            // Not laid out yet (just shown): placed again once it is.
            view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    // The listener removes itself, so it fires once. The posted call runs after
                    // the layout pass, and if the size is still zero it registers again.
                    v.removeOnLayoutChangeListener(this);
                    v.post(() -> layoutOver(overlay, v));
                }
            });
        }
    }
}
