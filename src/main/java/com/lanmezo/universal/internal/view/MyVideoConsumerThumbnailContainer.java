/*
 * Keeps one small video view per participant in a floating row, reusing the child views across
 * updates and binding each participant's video consumer to one of them. configure must run first:
 * it stores the helpers used to compute the safe area and builds the floating behaviour. Until
 * then, updatePosition and onVisibilityChange do nothing. Each thumbnail shows frames only while
 * started and blanks itself on stop or unbind.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.videoplayer.VideoPlayerWrapper;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.util.SystemUiHelper;

import net.midanex.sdk.Frame;
import net.midanex.sdk.Participant;
import net.midanex.sdk.VideoConsumer;

/**
 * The floating row of a conference's thumbnails: one small video per participant, less the main
 * one unless it goes thumbnail too.
 */
public class MyVideoConsumerThumbnailContainer extends LinearLayout {

    /**
     * Reused by updatePosition and onVisibilityChange as the area handed to the floating listener,
     * so no new Rect is made per call.
     */
    private final Rect floatingRect = new Rect();
    private SystemUiHelper systemUiHelper;
    private SystemBarConfig systemBarConfig;
    private VideoPlayerWrapper videoPlayerWrapper;
    private FloatingListener floatingListener;

    public MyVideoConsumerThumbnailContainer(Context context) {
        super(context);
    }

    public MyVideoConsumerThumbnailContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void configure(SystemUiHelper systemUiHelper, SystemBarConfig systemBarConfig,
                          VideoPlayerWrapper videoPlayerWrapper, @NonNull Session session) {
        this.systemUiHelper = systemUiHelper;
        this.systemBarConfig = systemBarConfig;
        this.videoPlayerWrapper = videoPlayerWrapper;
        // The last flag is true only for the host role.
        this.floatingListener = new FloatingListener(this, true, session.config.role() == Session.Role.HOST);
    }

    /** One thumbnail per participant, from the first one when the main video goes thumbnail too. */
    public void updateConsumers(@NonNull Participant[] participants, boolean mainGoThumbnail) {
        // Index 0 is treated as the main participant and is skipped unless mainGoThumbnail is set.
        // Three participants with false give first 1 and count 2, so participants 1 and 2 fill
        // children 0 and 1. An empty array gives count 0 and removes every child.
        final int first = mainGoThumbnail ? 0 : 1;
        final int count = Math.max(participants.length - first, 0);
        // Extra children go from the end, so the thumbnails that stay keep their place and their
        // view.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        final int size = getResources().getDimensionPixelSize(R.dimen.universal_call_video_producer_size);
        while (getChildCount() < count) {
            addView(new Thumbnail(getContext()), new LayoutParams(size, size));
        }
        for (int i = 0; i < count; i++) {
            // Each call rebinds by position, so a child may switch participant when the array
            // order changes.
            participants[first + i].videoConsumer((Thumbnail) getChildAt(i));
        }
    }

    public void updatePosition() {
        if (floatingListener != null) {
            FloatingListener.getSafeRect(floatingListener, floatingRect, margin(), systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
            floatingListener.start(floatingRect);
        }
    }

    public void onVisibilityChange() {
        if (floatingListener != null) {
            FloatingListener.getSafeRect(floatingListener, floatingRect, margin(), systemUiHelper, systemBarConfig, videoPlayerWrapper, getContext());
            // Here restart is used instead of start, after the area is recomputed the same way as
            // in updatePosition.
            floatingListener.restart(floatingRect);
        }
    }

    private int margin() {
        return getResources().getDimensionPixelSize(R.dimen.universal_call_video_consumer_margin);
    }

    /** The video of one participant. */
    static final class Thumbnail extends FrameView implements VideoConsumer {
        private boolean isStarted;

        Thumbnail(Context context) {
            super(context);
            setFilterBitmap(true);
            ViewUtils.applyThumbnailEffects(this, true);
        }

        @Override
        public void onBind(@NonNull Participant participant) {
        }

        @Override
        public void onStart() {
            isStarted = true;
        }

        @Override
        public void onStop() {
            isStarted = false;
            clearFrame();
        }

        @Override
        public void onUnbind() {
            isStarted = false;
            clearFrame();
        }

        @Override
        public boolean isStarted() {
            return isStarted;
        }

        @Override
        public void onFrame(@NonNull Frame frame) {
            showFrame(frame);
        }
    }
}
