package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.AnyThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.Frame;
import net.midanex.sdk.util.ScaleType;
import net.midanex.sdk.util.ViewUtils;

/**
 * Draws the last frame the engine handed over, fitted in the view. Base of the views that show
 * received video and screen share.
 */
abstract class FrameView extends View {

    private final Paint paint = new Paint();
    private final RectF dst = new RectF();
    @Nullable
    private volatile Bitmap bitmap;

    FrameView(Context context) {
        super(context);
    }

    FrameView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidate();
    }

    /** Called by the engine's frame fetcher, off the UI thread. */
    @AnyThread
    void showFrame(@NonNull Frame frame) {
        bitmap = frame.bitmap;
        postInvalidate();
    }

    void clearFrame() {
        bitmap = null;
        postInvalidate();
    }

    /** @return a copy of the frame shown, null when none. */
    @Nullable
    public Bitmap snapshot() {
        final Bitmap bitmap = this.bitmap;
        return bitmap == null || bitmap.isRecycled() ? null : bitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        final Bitmap bitmap = this.bitmap;
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        ViewUtils.applyScalingTo(ScaleType.FIT, dst, bitmap.getWidth(), bitmap.getHeight(), getWidth(), getHeight());
        canvas.drawBitmap(bitmap, null, dst, paint);
    }
}
