/*
 * Compares the child order of root against the wanted stacking and restacks only when the order
 * differs, then requests a layout. Missing views are ignored, and nothing happens without both a
 * session and a call.
 */
package com.lanmezo.universal.internal.ui;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;

/**
 * Stacks the call screen's video views: the fullscreen video at the back, the annotations over
 * it, then the thumbnails.
 */
public final class ViewOrder {
    private ViewOrder() {
    }

    public static void reorderIfNeeded(@Nullable Session session, @Nullable Call call, @NonNull ViewGroup root,
                                       @NonNull View consumer, @NonNull View consumerThumbnails,
                                       @NonNull View producer, @NonNull View annotations) {
        if (session == null || call == null) {
            return;
        }
        // When the producer is not fullscreen, the consumer view goes to the back and the producer
        // to the front; otherwise the two swap.
        final boolean producerInFront = !Utils.videoProducerToFullscreen(session, call);
        final View back = producerInFront ? consumer : producer;
        final View front = producerInFront ? producer : consumer;
        final View[] order = {back, annotations, consumerThumbnails, front};
        int index = -1;
        boolean ordered = true;
        for (View view : order) {
            final int at = root.indexOfChild(view);
            // Views not in root (index -1) are skipped. For example, back at index 3 and
            // annotations at index 1 breaks the order and triggers restacking.
            if (at >= 0 && at < index) {
                ordered = false;
                break;
            }
            index = Math.max(index, at);
        }
        if (ordered) {
            return;
        }
        // Each bringToFront moves a view to the top, so walking the array in order leaves the
        // front view topmost.
        for (View view : order) {
            if (view.getParent() == root) {
                view.bringToFront();
            }
        }
        root.requestLayout();
    }
}
