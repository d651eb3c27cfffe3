/*
 * Holds static helpers for the call screens: deciding which video view takes the full screen,
 * preparing a picture or a screen share by stopping outgoing video first, resizing and rotating
 * bitmaps, reading whole files, asking for USB camera permission and showing an end-of-call toast.
 * The full-screen checks first rule out screen share through isScreenshare, then compare the
 * call's sending and receiving state with its camera source. The request methods return false when
 * they stopped video or started a share, and set session flags that record the pending video stop
 * and the restart wanted afterwards.
 */
package com.lanmezo.universal.internal.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.InstantAppWrapper;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.ui.ScreenshareProducerMode;
import com.lanmezo.universal.internal.ui.videoplayer.VideoProducerExtensionsKt;
import com.lanmezo.universal.internal.view.ProgressivexImageView;
import com.lanmezo.universal.model.CallParameters;
import com.lanmezo.universal.model.Session;
import com.lanmezo.uvc.Device;
import com.lanmezo.uvc.DeviceManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.call.StatusEvent;

import okio.BufferedSource;
import okio.Okio;

public class Utils {

    private static final String TMP_DIR = "universal/tmp/";

    public static final SimpleDateFormat IMAGE_FILE_FORMAT = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    /**
     * Names the file by the current second, so two calls within one second return the same path;
     * only the folder is created here, not the file.
     */
    private static File createCameraTmpFile(Context context) {
        File file = new File(context.getFilesDir(), TMP_DIR);
        //noinspection ResultOfMethodCallIgnored
        file.mkdirs();
        final File tmp = new File(file, IMAGE_FILE_FORMAT.format(new Date()) + ".jpg");
        fixTmpFilePermission(tmp);
        return tmp;
    }

    /**
     * Below API 24 the file is made writable by every app; on newer versions its permissions stay
     * untouched.
     */
    @SuppressLint("SetWorldWritable") private static void fixTmpFilePermission(File tmp) {
        if (!SdkUtilsKt.isAtLeastSdk24()) {
            //noinspection ResultOfMethodCallIgnored
            //noinspection deprecation
            tmp.setWritable(true, false);
        }
    }

    /**
     * True only for a conference call whose remote video is not taking the full screen; a
     * one-to-one call or a missing call gives false.
     */
    public static boolean canMainVideoConsumerGoThumbnail(@NonNull Session session, Call call) {
        if (call == null) return false;
        if (call.isConference()) {
            return !videoConsumerToFullscreen(session, call);
        }
        return false;
    }

    /**
     * Scale a bitmap so that its largest side matches the given size, keeping its ratio
     */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSize) {
        // Example with maxSize 100: a 400x200 image has ratio 2 and becomes 100x50, a 200x400
        // image becomes 50x100, and a square takes the else branch and becomes 100x100. Smaller
        // images are scaled up the same way.
        float ratio = (float) image.getWidth() / image.getHeight();
        int width = maxSize;
        int height = maxSize;
        if (ratio > 1) {
            height = (int) (width / ratio);
        } else {
            width = (int) (height * ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }

    /**
     * Rotate a bitmap to degrees
     */
    public static Bitmap rotateImage(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(),
                matrix, true);
    }

    /**
     * Treats the Uri path as a file path for reading EXIF; a Uri without a path, a missing tag and
     * the mirrored orientations all return the bitmap unchanged.
     */
    public static Bitmap rotateImageIfRequired(Bitmap img, Uri selectedImage) throws IOException {

        if (selectedImage.getPath() != null) {
            ExifInterface ei = new ExifInterface(selectedImage.getPath());
            int orientation = ei.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {

                case ExifInterface.ORIENTATION_ROTATE_90:
                    return rotateImage(img, 90);

                case ExifInterface.ORIENTATION_ROTATE_180:
                    return rotateImage(img, 180);

                case ExifInterface.ORIENTATION_ROTATE_270:
                    return rotateImage(img, 270);

                case ExifInterface.ORIENTATION_NORMAL:
                default:
                    return img;
            }
        }

        return img;
    }

    /**
     * Trace: no call, any screen share other than our own screen cast, or a running progressive
     * image view gives false. When receiving with a known camera source, sending from the back
     * camera or a player view gives false and other cases true. When not receiving, false comes
     * only from sending the back camera or a player view.
     */
    public static boolean videoConsumerToFullscreen(@NonNull Session session, Call call) {
        if (call == null) return false;
        final ScreenshareModule screenshare = call.screenshare();
        if (isScreenshare(session, call, screenshare)) return false;
        if (ProgressivexImageView.isRunning()) {
            return false;
        }
        final VideoModule video = call.video();
        if (video.isReceiving()) {
            if (video.isSending()) {
                final VideoModule.CameraSource source = call.parameters().cameraSource();
                if (source == null) return true;
                if (source.isBack() || VideoProducerExtensionsKt.isMyVideoProducerPlayerView(video.producer())) {
                    return false;
                }
                return true;
            }
            return true;
        }

        // Not receiving: full screen unless our back camera or player view is being sent
        final VideoModule.CameraSource source = call.parameters().cameraSource();
        if (source == null) return true;
        return (!video.isSending() || !source.isBack())
                && !VideoProducerExtensionsKt.isMyVideoProducerPlayerView(video.producer());
    }

    /**
     * Counterpart for our own video: true when not sending at all or sending without receiving;
     * when both flow it is true only for the back camera or a player view, and false when the
     * camera source is unknown.
     */
    public static boolean videoProducerToFullscreen(@NonNull Session session, Call call) {
        if (call == null) return false;

        final ScreenshareModule screenshare = call.screenshare();
        if (isScreenshare(session, call, screenshare)) return false;

        final VideoModule video = call.video();
        if (video.isSending()) {
            if (!video.isReceiving()) return true;
            final VideoModule.CameraSource source = call.parameters().cameraSource();
            if (source == null) return false;
            if (source.isBack() || VideoProducerExtensionsKt.isMyVideoProducerPlayerView(call.video().producer())) {
                return true;
            }
            return false;
        }
        return true;
    }

    /**
     * Receiving a share always counts; sending counts only outside SCREEN mode, so casting our own
     * screen leaves the video layout alone.
     */
    private static boolean isScreenshare(@NonNull Session session, @NonNull Call call, @NonNull ScreenshareModule screenshare) {
        return screenshare.isReceiving() || (screenshare.isSending() && !isSendingScreencast(session, call));
    }

    /**
     * Stricter than isSendingScreencast, because the producer must also be a ScreenCastOverlay.
     */
    public static boolean isScreenCasting(@NonNull final Session session, @NonNull final Call call) {
        final ScreenshareModule screenshare = call.screenshare();
        return screenshare.isSending() &&
                screenshare.producer() instanceof ScreenCastOverlay &&
                session.parameters.screenshareProducerMode == ScreenshareProducerMode.SCREEN;
    }

    private static boolean isSendingScreencast(@NonNull final Session session, @NonNull final Call call) {
        return call.screenshare().isSending() && session.parameters.screenshareProducerMode == ScreenshareProducerMode.SCREEN;
    }

    /**
     * Reads the whole file into memory; any failure, such as a missing file, returns null instead
     * of throwing.
     */
    @Nullable
    public static byte[] readFileAsByteArray(File file) {
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            return source.readByteArray();
        } catch (Exception e) {
            return null;
        } finally {
            net.midanex.sdk.util.Utils.closeSilently(source);
        }
    }

    /**
     * Decodes as UTF-8 and likewise returns null on any failure.
     */
    public static String readFileAsString(File file) {
        BufferedSource source = null;
        try {
            source = Okio.buffer(Okio.source(file));
            return source.readUtf8();
        } catch (Exception e) {
            return null;
        } finally {
            net.midanex.sdk.util.Utils.closeSilently(source);
        }
    }

    /**
     * Returns true when the picture can be taken now. If the use case forbids outgoing video
     * during a picture and video is sending, it releases the producer, stops the video, sets flags
     * marking the stop as pending and asking for a restart afterwards, and returns false.
     */
    public static boolean requestProgressivexWithOrWithoutVideo(@NonNull Session session, @NonNull final Call call, ProgressivexImageView progressivexImageView) {

        final VideoModule video = call.video();
        boolean complete = true;

        if (!session.usecase.videoOutWhilePicture(session.config) && video.isSending()) {
            // Handle restart video if needed
            session.parameters.restartVideoAfterPicture = true;
            video.releaseProducer();

            session.parameters.videoStopPending = true;
            video.stop();
            complete = false;
        }

        return complete;
    }

    public static boolean requestScreenshareWithOrWithoutVideo(@NonNull Session session, @NonNull Call call) {

        final ScreenshareModule screenshare = call.screenshare();

        // Nothing is done while a remote share is being received.
        if (screenshare.isReceiving()) {
            return false;
        }

        // Any earlier screen share producer is released before deciding whether to start a share
        // or wait.
        screenshare.releaseProducer();

        boolean complete = true;
        final VideoModule video = call.video();
        boolean videoSending = video.isSending();
        boolean screenshareSending = screenshare.isSending();
        if (!session.usecase.videoOutWhilePicture(session.config) && videoSending) {
            // screenshare video will be started after video is stopped
            if (!screenshareSending) {
                Rtcc.instance().bus().register(new DelayedStopVideoRestartShare(call));
            }
            // Handle restart video if needed
            session.parameters.restartVideoAfterPicture = true;
            video.releaseProducer();

            session.parameters.videoStopPending = true;
            video.stop();
            complete = false;
        } else {
            // With video allowed to continue, or not being sent, a share is started at once and
            // false is returned; true comes back only when a share was already sending.
            if (!screenshareSending) {
                screenshare.start();
                return false;
            }
        }
        return complete;
    }

    /**
     * Each guard returns quietly: instant app, no call, no outgoing video, USB camera disallowed
     * by non-null parameters, or no device; null parameters allow USB. With a device present it
     * only asks for permission when that is missing.
     */
    public static void requestUsbCameraIfNeeded(@NonNull Context context, @Nullable Call call, @Nullable CallParameters callParameters) {
        Logger.INSTANCE.d("USBCamera" + "requestUsbCameraIfNeeded() called with: context = [" + context + "]", null);
        if (InstantAppWrapper.isInstantApp(context)) return;
        if (call == null) return;
        if (!call.video().isSending()) return;
        if (callParameters != null && !callParameters.allowUsbCamera) return;
        final Device device = DeviceManager.instance(context).getDevice();
        if (device == null) return;
        if (!device.hasPermission()) {
            Logger.INSTANCE.d("USBCamera" + "requestUsbCameraIfNeeded: requestPermission", null);
            device.requestPermission();
        }
    }

    public static void toastCallReport(@NonNull final StatusEvent event, @NonNull Context context) {
        final Call call = event.call();
        final Call.EndReason reason = call.endReason();
        // A missing end reason or zero active duration shows the error toast even for a local
        // hang-up; end reasons other than the three listed show nothing.
        if (reason == null || call.activeDuration() == 0) {
            com.lanmezo.universal.util.Utils.safeToast(context, Toast.LENGTH_LONG, R.string.universal_call_report_error);
        } else {
            switch (reason) {
                case LOCAL:
                    com.lanmezo.universal.util.Utils.safeToast(context, Toast.LENGTH_LONG, R.string.universal_call_report_locally_ended);
                    break;
                case REMOTE:
                    com.lanmezo.universal.util.Utils.safeToast(context, Toast.LENGTH_LONG, R.string.universal_call_report_remotely_ended);
                    break;
                case UNEXPECTED:
                    com.lanmezo.universal.util.Utils.safeToast(context, Toast.LENGTH_LONG, R.string.universal_call_report_ended_unexpected);
                    break;
                default:
                    break;
            }
        }
    }
}
