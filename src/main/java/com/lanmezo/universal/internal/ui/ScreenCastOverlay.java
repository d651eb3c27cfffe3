/*
 * Casts the device screen for the share module. load turns the capture consent result into a
 * MediaProjection, adds a 24 dp red square as an overlay window in the top-end corner, keeps it as
 * the single static instance and registers it as the producer. The module then calls onBind with
 * the sink, and onStart, which mirrors the display into an ImageReader whose frames push sends to
 * the sink; onStop and onUnbind release both. unload stops the share, stops the projection and
 * removes the window, and load calls it first.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.universal.di.SDKInjectorI;

import net.midanex.sdk.Call;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.Sink;

import java.nio.ByteBuffer;

import javax.inject.Inject;

/**
 * Casts the device screen: a MediaProjection mirrored into an ImageReader whose frames go to the
 * share sink while the share runs, plus a small window over other apps showing the cast is on.
 */
public class ScreenCastOverlay extends View implements ScreenshareProducer {

    /**
     * Static so that unload can find the overlay on screen from any context.
     */
    @Nullable
    private static ScreenCastOverlay instance;

    /**
     * Public so the injector can assign it; onStart and onStop use it.
     */
    @Inject
    public CapabilitiesRepository capabilitiesRepository;

    private final MediaProjection projection;
    /**
     * Main-looper handler for the reader's frames, the projection callback and the virtual
     * display.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    @Nullable
    private VirtualDisplay display;
    @Nullable
    private ImageReader reader;
    @Nullable
    private Sink.Screenshare sink;
    /**
     * Makes onStart and onStop run once each, and lets push drop frames once sharing stops.
     */
    private boolean isStarted;

    private ScreenCastOverlay(Context context, MediaProjection projection) {
        super(context);
        this.projection = projection;
        setBackgroundColor(Color.RED);
        SDKInjectorI.Companion.getInjector().inject(this);
    }

    public static void load(@NonNull Activity activity, int resultCode, @Nullable Intent data, @NonNull ScreenshareModule screenshare) {
        unload(activity);
        MediaProjectionManager manager = (MediaProjectionManager) activity.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
        // A null intent or a null projection leaves nothing loaded, and the earlier overlay is
        // already gone.
        MediaProjection projection = data == null ? null : manager.getMediaProjection(resultCode, data);
        if (projection == null) {
            return;
        }
        Context context = activity.getApplicationContext();
        ScreenCastOverlay overlay = new ScreenCastOverlay(context, projection);
        // 24 dp; for example, density 3.0 gives 72 px.
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        // Needs the draw-over-apps permission. Not focusable and not touchable, so all input
        // reaches the apps beneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(size, size,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.END;
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(overlay, params);
        instance = overlay;
        screenshare.producer(overlay);
    }

    public static void unload(@NonNull Context context) {
        ScreenCastOverlay overlay = instance;
        if (overlay == null) {
            return;
        }
        // Cleared first, so a nested or repeated unload returns early.
        instance = null;
        // Releases the virtual display and the reader before the projection they depend on stops.
        overlay.onStop();
        overlay.projection.stop();
        ((WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE)).removeView(overlay);
    }

    @Override
    public void onBind(@NonNull Call call, @NonNull Sink.Screenshare sink) {
        this.sink = sink;
    }

    @Override
    public void onStart() {
        // A second start without a stop in between does nothing.
        if (isStarted) {
            return;
        }
        isStarted = true;
        capabilitiesRepository.activateScreencast();
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        // Four bytes per pixel, the same as an ARGB_8888 bitmap, so the buffer can be copied in
        // directly. Two images at most are held.
        ImageReader reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(this::push, handler);
        this.reader = reader;
        // Recent Android versions require a callback to be registered before createVirtualDisplay;
        // this one reacts to nothing.
        projection.registerCallback(new MediaProjection.Callback() {
        }, handler);
        // Auto-mirror copies the default display into the reader's surface at full size and
        // density.
        display = projection.createVirtualDisplay("screencast", width, height, metrics.densityDpi,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
    }

    private void push(ImageReader reader) {
        // Takes the newest frame and discards older queued ones; null when none is pending.
        Image image = reader.acquireLatestImage();
        if (image == null) {
            return;
        }
        Image.Plane plane = image.getPlanes()[0];
        // Rows may be padded. For example, width 1080 with a row stride of 4352 bytes and a pixel
        // stride of 4 gives 1088 pixels per row, so the bitmap is 1088 wide and 8 columns are
        // cropped below.
        int rowPixels = plane.getRowStride() / plane.getPixelStride();
        Bitmap bitmap = Bitmap.createBitmap(rowPixels, image.getHeight(), Bitmap.Config.ARGB_8888);
        ByteBuffer buffer = plane.getBuffer();
        bitmap.copyPixelsFromBuffer(buffer);
        int width = image.getWidth();
        // Closed right after copying, so the reader gets its slot back.
        image.close();
        // Read once, so the check and the push use the same sink.
        Sink.Screenshare sink = this.sink;
        // Frames that arrive before a bind or after a stop are dropped.
        if (isStarted && sink != null) {
            sink.push(rowPixels == width ? bitmap : Bitmap.createBitmap(bitmap, 0, 0, width, bitmap.getHeight()));
        }
    }

    @Override
    public void onStop() {
        if (!isStarted) {
            return;
        }
        release();
        capabilitiesRepository.stopScreencast();
    }

    @Override
    public void onUnbind() {
        // Unbinding stops the share first, then forgets the sink.
        onStop();
        sink = null;
    }

    private void release() {
        // Cleared before releasing, so a frame still on its way into push is not sent.
        isStarted = false;
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
    }
}
