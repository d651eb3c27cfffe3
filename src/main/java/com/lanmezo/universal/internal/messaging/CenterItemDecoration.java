/*
 * Adds space above the first adapter item so that content shorter than the RecyclerView sits
 * against its bottom.
 */
package com.lanmezo.universal.internal.messaging;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Pads the first message so that a short list sits at the bottom of the overlay.
 */
public class CenterItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) != 0 || parent.getHeight() == 0) {
            return;
        }
        int used = 0;
        for (int i = 0; i < parent.getChildCount(); i++) {
            used += parent.getChildAt(i).getHeight();
        }
        // Example: a height of 800, padding of 10 and 10, and children 300 tall in total give a
        // top offset of 480; content taller than that gives 0.
        outRect.top = Math.max(0, parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom() - used);
    }
}
