package com.lanmezo.universal.internal.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * The framing guide drawn over the local video for text recognition: a centred rectangle of the
 * given width/height ratio, inset by the safe area (a fraction of the view on each side).
 */
public class Collimator {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    @Nullable
    private View view;
    private float ratio = 1.5f;
    private float safeArea = 0.1f;
    private boolean shown;

    public void init(@NonNull View view) {
        this.view = view;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f * view.getResources().getDisplayMetrics().density);
    }

    public void ratio(float ratio) {
        this.ratio = ratio;
        updateRect();
    }

    public void safeArea(float safeArea) {
        this.safeArea = safeArea;
        updateRect();
    }

    public void show(boolean shown) {
        this.shown = shown;
        if (view != null) {
            view.invalidate();
        }
    }

    private void updateRect() {
        if (view != null) {
            updateRect(view.getWidth(), view.getHeight());
        }
    }

    /**
     * Fits the guide into a view of this size.
     */
    public void updateRect(int width, int height) {
        final float maxWidth = width * (1f - 2f * safeArea);
        final float maxHeight = height * (1f - 2f * safeArea);
        float w = maxWidth;
        float h = w / ratio;
        if (h > maxHeight) {
            h = maxHeight;
            w = h * ratio;
        }
        rect.set((width - w) / 2f, (height - h) / 2f, (width + w) / 2f, (height + h) / 2f);
    }

    public void draw(@NonNull Canvas canvas) {
        if (shown && !rect.isEmpty()) {
            canvas.drawRect(rect, paint);
        }
    }
}
