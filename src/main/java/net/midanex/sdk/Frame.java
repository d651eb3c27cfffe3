package net.midanex.sdk;

import android.graphics.Bitmap;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

@Keep
@SuppressWarnings("unused")
public class Frame {

    /**
     * The pid used for frames of the main speaker
     */
    @Keep
    public static final int MAIN_SPEAKER_PID = -1;

    /**
     * The id, identifies the frame.
     */
    @NonNull public final Integer id;

    /**
     * The pid, the pid of the participant, that sent this frame to the sdk
     */
    public final int pid;

    /**
     * The bitmap, the actual video frame data
     */
    @Keep
    @NonNull public Bitmap bitmap;

    /**
     * pid always equals id, so a frame cached under MAIN_SPEAKER_PID reports pid -1 and is routed
     * to the active speaker.
     */
    public Frame(@NonNull Integer id, @NonNull Bitmap bitmap) {
        this.id = id;
        this.pid = id;
        this.bitmap = bitmap;
    }

    public static Frame create(Integer id, int width, int height) {
        return new Frame(id, createBitmap(width, height));
    }

    private static Bitmap createBitmap(int width, int height) {
        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        b.setHasAlpha(false);
        return b;
    }

    /**
     * Recycles the current bitmap before replacing it, so anyone still holding the old Bitmap must
     * not draw it afterwards.
     */
    public void resizeBitmap(int width, int height) {
        bitmap.recycle();
        bitmap = createBitmap(width, height);
    }

    @Override
    public String toString() {
        return new StringBuilder().append("Frame{id=").append(id).append(", pid=").append(pid).append(", bitmap=").append(bitmap.getWidth()).append("x").append(bitmap.getHeight()).append('}').toString();
    }

}
