package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The call screen's place for the USB camera producer, which outlives the screen: each new screen
 * restores it. The USB camera library is a stand-in with no device, so nothing is drawn.
 */
public class UvcPreview extends View {

    @Nullable
    private UvcProducer producer;

    public UvcPreview(Context context) {
        super(context);
    }

    public UvcPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void restore(@NonNull UvcProducer producer) {
        this.producer = producer;
    }

    /** Redraws for the producer restored last. */
    public void trigger() {
        if (producer != null) {
            invalidate();
        }
    }
}
