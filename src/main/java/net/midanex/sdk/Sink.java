/*
 * Base for the targets that producers push pictures into; each subclass turns a Bitmap into one
 * engine call. Every push first checks the volatile teardown flag and returns false once it is
 * set. The video and share sinks also refuse pictures unless their call module reports sending.
 * The Progressivex sink compresses to JPEG, marks the call's progressivex state on each push, and
 * its stop ends the data channel send.
 */
package net.midanex.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;

/**
 * Where producers push the pictures the engine sends: video, screen share, or still pictures
 * over the data channel (progressivex).
 */
public abstract class Sink {

    private static final int JPEG_QUALITY = 80;
    /**
     * Format code sent with the JPEG bytes to nDCShareSend.
     */
    private static final int FORMAT_JPEG = 0;

    @NonNull
    protected final Rtcc rtcc;
    @NonNull
    protected final Call call;
    protected volatile boolean isTeardown;

    public Sink(@NonNull Rtcc rtcc, @NonNull Call call) {
        this.rtcc = rtcc;
        this.call = call;
    }

    /**
     * @return true when the picture went to the engine.
     */
    public abstract boolean push(@NonNull Bitmap bitmap);

    public void teardown() {
        isTeardown = true;
    }

    public static class Video extends Sink {
        public Video(@NonNull Rtcc rtcc, @NonNull Call call) {
            super(rtcc, call);
        }

        @Override
        public boolean push(@NonNull Bitmap bitmap) {
            // Returns false instead of throwing, so a producer can keep pushing before video
            // starts or after it stops.
            if (isTeardown || !call.video().isSending()) return false;
            return Jni.nSendVideoBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0);
        }
    }

    public static class Screenshare extends Sink {
        public Screenshare(@NonNull Rtcc rtcc, @NonNull Call call) {
            super(rtcc, call);
        }

        @Override
        public boolean push(@NonNull Bitmap bitmap) {
            if (isTeardown || !call.screenshare().isSending()) return false;
            return Jni.nSendShareBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), 0);
        }
    }

    public static class Progressivex extends Sink {
        public Progressivex(@NonNull Rtcc rtcc, @NonNull Call call) {
            super(rtcc, call);
        }

        /**
         * Sends the picture as a JPEG over the data channel.
         */
        @Override
        public boolean push(@NonNull Bitmap bitmap) {
            if (isTeardown) return false;
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            // Compresses into memory at quality 80; the byte count sent below is the compressed
            // size, so 40,000 compressed bytes give data.length 40000.
            bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, jpeg);
            byte[] data = jpeg.toByteArray();
            // Called on every push, not only the first.
            call.progressivexStart();
            return Jni.nDCShareSend(data, bitmap.getWidth(), bitmap.getHeight(), 0, data.length, FORMAT_JPEG);
        }

        public void stop() {
            if (isTeardown) return;
            call.progressivexStop();
            Jni.nDCShareSendStop(1);
        }
    }
}
