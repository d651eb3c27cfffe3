package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Shows the frames of the call's USB camera producer on the call screen. The producer outlives
 * the screen, so each new screen restores it.
 */
@SuppressLint("AppCompatCustomView")
public class UvcPreview extends ImageView {

    @Nullable
    private UvcProducer producer;
    @Nullable
    private Bitmap frame;

    public UvcPreview(Context context) {
        super(context);
    }

    public UvcPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UvcPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Takes the frames of this producer from now on, in place of any previous one. */
    public void restore(@NonNull UvcProducer producer) {
        if (this.producer != null && this.producer != producer) {
            this.producer.setPreview(null);
        }
        this.producer = producer;
        producer.setPreview(this);
    }

    /** Redraws the last frame received, if any. */
    public void trigger() {
        setImageBitmap(frame);
    }

    void show(@NonNull final Bitmap frame) {
        post(new Runnable() {
            @Override
            public void run() {
                UvcPreview.this.frame = frame;
                setImageBitmap(frame);
            }
        });
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (producer != null) {
            producer.setPreview(null);
            producer = null;
        }
    }
}
