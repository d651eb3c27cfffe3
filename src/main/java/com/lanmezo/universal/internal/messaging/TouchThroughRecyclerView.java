/*
 * Makes the message list let touches fall through to the view beneath wherever a gesture starts
 * outside every message. onTouchEvent asks isHit, which compares the event's raw screen
 * coordinates with the bounds of each child on screen through ViewUtils.isHit, reusing the same
 * two buffers for each check.
 */
package com.lanmezo.universal.internal.messaging;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmezo.universal.util.ViewUtils;

/**
 * The messages overlay over the video: touches between its messages go through to the video.
 */
public class TouchThroughRecyclerView extends RecyclerView {
    /**
     * Scratch buffers handed to ViewUtils.isHit for every child, so hit testing allocates nothing
     * per event.
     */
    private final Rect rect = new Rect();
    private final int[] location = new int[2];

    public TouchThroughRecyclerView(@NonNull Context context) {
        super(context);
    }

    public TouchThroughRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @return true when the touch falls on one of the messages.
     */
    public boolean isHit(@NonNull MotionEvent event) {
        // A hidden list never claims a touch, even while its children are still laid out.
        if (getVisibility() != VISIBLE) {
            return false;
        }
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (ViewUtils.isHit(child, (int) event.getRawX(), (int) event.getRawY(), rect, location)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down event decides. Returning false there means this view receives none of the
        // gesture's later events, so the view below gets the whole gesture. A gesture that starts
        // on a message goes to RecyclerView as usual, scrolling included.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && !isHit(event)) {
            return false;
        }
        return super.onTouchEvent(event);
    }
}
