package net.midanex.sdk.event.call;

import android.graphics.Bitmap;

/**
 * A still picture received from the remote side, decoded from a JPEG or a progressive frame.
 */
public final class ProgressivexEvent {
    public static final int SOURCE_JPEG = 0;
    public static final int SOURCE_PROGRESSIVEX = 1;

    private final Bitmap bitmap;
    private final int source;

    public ProgressivexEvent(Bitmap bitmap, int source) {
        this.bitmap = bitmap;
        this.source = source;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getSource() {
        return source;
    }
}
