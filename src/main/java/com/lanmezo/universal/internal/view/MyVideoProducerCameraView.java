/*
 * Runs the device camera through the android.hardware.Camera API as the call's video source. The
 * engine binds a sink and source, then starts, pauses, resumes, stops and unbinds. The camera
 * opens once both the start and the surface texture have come, and closes on stop or when the
 * texture goes. While started and not paused, each frame drawn on the texture is copied to a
 * bitmap and pushed to the sink; the same bitmap may feed the live barcode scanner. Snapshots and
 * OCR read the current frame the same way. Torch and zoom act only on an open camera and reset on
 * each reopen.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.mlkit.vision.barcode.Barcode;
import com.google.mlkit.vision.barcode.BarcodeScanner;
import com.google.mlkit.vision.barcode.BarcodeScannerOptions;
import com.google.mlkit.vision.barcode.BarcodeScanning;
import com.google.mlkit.vision.common.InputImage;
import com.google.mlkit.vision.text.TextRecognition;
import com.google.mlkit.vision.text.TextRecognizer;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.common.MyVideoProducer;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.di.SDKInjectorI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

import net.midanex.sdk.Call;
import net.midanex.sdk.Sink;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.util.CameraUtils;

/**
 * The device camera as the call's video producer: shows the preview and pushes each preview frame
 * to the video sink while started and not paused. Also takes snapshots, reads text (OCR) and QR
 * codes from the frames, drives torch and zoom.
 */
@Keep
public class MyVideoProducerCameraView extends TextureView implements VideoProducer, MyVideoProducer,
        TextureView.SurfaceTextureListener, MyScaleGestureDetector.OnZoomListener {

    /**
     * Hooks for the screen around the camera, each called after the matching state change;
     * onCameraSnapshot gets the JPEG file once the stream is closed.
     */
    public interface OnCameraCallback {
        void onCameraPause();

        void onCameraResume();

        void onCameraSnapshot(File file);

        void onCameraStart();

        void onCameraStop();
    }

    /** Live QR scans one frame out of this many. */
    private static final int LIVE_QR_FRAME_INTERVAL = 15;

    @Inject
    public AdvancedAnnotationsWrapper advancedAnnotationsWrapper;
    @Inject
    @Named("advancedAnnotationsContainer")
    public ViewGroup advancedAnnotationsContainer;
    @Inject
    public CapabilitiesRepository capabilitiesRepository;

    /**
     * Public and built in init; it reports pinches to this view's onZoom, and stays null in edit
     * mode.
     */
    public MyScaleGestureDetector scaleDetector;

    @Nullable
    private OnCameraCallback onCameraCallback;
    /**
     * Set on bind and cleared on unbind; the frame callback copies it to a local before use.
     */
    @Nullable
    private Sink.Video sink;
    /**
     * Kept across binds: onBind fills it only when null, so a source picked with setSource
     * survives the next bind.
     */
    @Nullable
    private VideoModule.CameraSource source;
    @Nullable
    private Camera camera;
    /**
     * Preview size as displayed: width and height are swapped when the display rotation is 90 or
     * 270.
     */
    @Nullable
    private Point previewSize;
    private boolean isStarted;
    private boolean isPaused;
    private boolean isFlashEnabled;
    /**
     * Zoom as a fraction from 0 to 1 of the camera's maximum, reset to 0 on each open.
     */
    private float zoom;
    @Nullable
    private BarcodeScanner liveQrScanner;
    /**
     * Frame counter for live QR, reset to 0 when a scanner is made.
     */
    private int liveQrFrames;

    public MyVideoProducerCameraView(Context context) {
        super(context);
        init();
    }

    public MyVideoProducerCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyVideoProducerCameraView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        scaleDetector = new MyScaleGestureDetector(getContext(), this);
        setSurfaceTextureListener(this);
        SDKInjectorI.Companion.getInjector().getCallComponent().inject(this);
    }

    public void setOnCameraCallback(@Nullable OnCameraCallback onCameraCallback) {
        this.onCameraCallback = onCameraCallback;
    }

    @Override
    public void onBind(@NonNull Call call, @NonNull Sink.Video sink) {
        this.sink = sink;
        if (source == null) {
            // Taken from the call only when none is set, as at the first bind.
            source = call.parameters().cameraSource();
        }
    }

    @Override
    public void onStart() {
        isStarted = true;
        isPaused = false;
        advancedAnnotationsWrapper.setAnchor(this);
        advancedAnnotationsWrapper.layoutOver(this, this);
        advancedAnnotationsWrapper.resumeAnnotations(this);
        capabilitiesRepository.activateVideo();
        // Does nothing if the surface texture is not ready yet; onSurfaceTextureAvailable opens
        // the camera then.
        openCamera();
        if (onCameraCallback != null) {
            onCameraCallback.onCameraStart();
        }
    }

    @Override
    public void onStop() {
        isStarted = false;
        isPaused = false;
        // The scanner is closed before the camera is released, so no scanner outlives a stop.
        stopLiveQr();
        releaseCamera();
        capabilitiesRepository.stopVideo();
        if (onCameraCallback != null) {
            onCameraCallback.onCameraStop();
        }
    }

    @Override
    public void onUnbind() {
        sink = null;
        previewSize = null;
        // The engine unbinds from its own thread when the call ends: the layout is asked on the UI thread.
        post(this::requestLayout);
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public boolean isPaused() {
        return isPaused;
    }

    @Override
    public void pause() {
        // Pause acts only when started and not already paused, so the preview, capabilities and
        // callback each hear of a pause once.
        if (!isStarted || isPaused) {
            return;
        }
        isPaused = true;
        if (camera != null) {
            // Stopping the preview stops new texture frames, so the sink gets nothing until
            // resume.
            camera.stopPreview();
        }
        capabilitiesRepository.pauseVideo();
        if (onCameraCallback != null) {
            onCameraCallback.onCameraPause();
        }
    }

    @Override
    public void resume() {
        if (!isStarted || !isPaused) {
            return;
        }
        isPaused = false;
        if (camera != null) {
            camera.startPreview();
        }
        capabilitiesRepository.resumeVideo();
        if (onCameraCallback != null) {
            onCameraCallback.onCameraResume();
        }
    }

    @Nullable
    @Override
    public Point getPreviewSize() {
        return previewSize;
    }

    @Nullable
    public VideoModule.CameraSource getSource() {
        return source;
    }

    /** Reopens the camera on the new source when running; the capabilities follow its side. */
    public void setSource(@Nullable VideoModule.CameraSource source) {
        this.source = source;
        // When stopped, only the source is stored; the camera opens on it at the next start.
        if (isStarted) {
            releaseCamera();
            openCamera();
            if (this.source != null && this.source.isFront()) {
                capabilitiesRepository.frontCamera();
            } else {
                capabilitiesRepository.backCamera();
            }
        }
    }

    private void openCamera() {
        final SurfaceTexture surfaceTexture = getSurfaceTexture();
        // An open camera or a missing surface makes this a no-op; the surface callback calls it
        // again when the texture arrives.
        if (camera != null || surfaceTexture == null) {
            return;
        }
        if (source == null) {
            // With no source from the call or setSource, the first available camera is used and
            // kept.
            source = VideoModule.CameraSource.getFirstAvailable();
        }
        Camera camera = null;
        try {
            camera = Camera.open(source.id);
            final WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            final int rotation = CameraUtils.getInternalPreviewCorrection(source, windowManager.getDefaultDisplay());
            camera.setDisplayOrientation(rotation);
            final Camera.Size size = camera.getParameters().getPreviewSize();
            // The size is swapped for quarter-turn rotations: 1280x720 turned 90 degrees gives
            // 720x1280. At 0 or 180 it stays as the camera reports.
            previewSize = rotation % 180 == 0 ? new Point(size.width, size.height) : new Point(size.height, size.width);
            camera.setPreviewTexture(surfaceTexture);
            camera.startPreview();
            // The field is set only after the preview started, so a failure above leaves it null.
            this.camera = camera;
            // The stored torch and zoom state is reset with each new camera.
            isFlashEnabled = false;
            zoom = 0f;
            requestLayout();
        } catch (IOException | RuntimeException e) {
            // The local camera may already be open when a later step throws; releasing it here
            // frees the device.
            if (camera != null) {
                camera.release();
            }
            Universal.logger().e(e);
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        // Torch state is cleared even when no camera was open.
        isFlashEnabled = false;
    }

    @Override
    public void onSurfaceTextureAvailable(@NonNull SurfaceTexture surface, int width, int height) {
        if (isStarted) {
            openCamera();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(@NonNull SurfaceTexture surface, int width, int height) {
        advancedAnnotationsWrapper.layoutOver(this, this);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(@NonNull SurfaceTexture surface) {
        releaseCamera();
        // Returning true lets the TextureView release the surface texture itself; the camera was
        // released first, since it drew into that texture.
        return true;
    }

    /** Each new preview frame goes to the sink, and one in a few to the live QR scanner. */
    @Override
    public void onSurfaceTextureUpdated(@NonNull SurfaceTexture surface) {
        final Sink.Video sink = this.sink;
        if (!isStarted || isPaused || sink == null) {
            return;
        }
        // getBitmap copies the current texture content to a new bitmap and gives null when the
        // texture is not available.
        final Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            return;
        }
        sink.push(bitmap);
        final BarcodeScanner liveQrScanner = this.liveQrScanner;
        // The counter is read before it grows, so frames 0, 15, 30 and so on are scanned: one in
        // 15.
        if (liveQrScanner != null && liveQrFrames++ % LIVE_QR_FRAME_INTERVAL == 0) {
            // Barcodes found go to sendLiveQr; a failed scan is ignored.
            liveQrScanner.process(InputImage.fromBitmap(bitmap, 0))
                    .addOnSuccessListener(barcodes -> sendLiveQr(barcodes));
        }
    }

    @Nullable
    public Bitmap snapshot() {
        return getBitmap();
    }

    /** Writes the current frame to a JPEG file and hands it to the callback. */
    public void requestSnapshot() {
        final Bitmap bitmap = snapshot();
        if (bitmap == null) {
            return;
        }
        final File file = new File(getContext().getCacheDir(), "snapshot_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            Universal.logger().e(e);
            // On a write error the callback is not called.
            return;
        }
        if (onCameraCallback != null) {
            onCameraCallback.onCameraSnapshot(file);
        }
    }

    /** Reads the text of the current frame and answers the agent with OCR, or OCR_ERROR. */
    public void requestOcr(final int agent) {
        final Bitmap bitmap = snapshot();
        if (bitmap == null) {
            // With no frame to read, OCR_ERROR is sent right away.
            DataChannelAction.OCR_ERROR.send();
            return;
        }
        final TextRecognizer recognizer = TextRecognition.getClient();
        // The recognizer is made per request and closed once the task completes, whether it
        // succeeded or failed.
        recognizer.process(InputImage.fromBitmap(bitmap, 0))
                .addOnSuccessListener(text -> {
                    try {
                        // The reply is JSON with the agent number and the recognized text, such as
                        // {"agent":2,"text":"..."}.
                        DataChannelAction.OCR.send(new JSONObject()
                                .put("agent", agent)
                                .put("text", text.getText())
                                .toString());
                    } catch (JSONException e) {
                        DataChannelAction.OCR_ERROR.send();
                    }
                })
                .addOnFailureListener(e -> DataChannelAction.OCR_ERROR.send())
                .addOnCompleteListener(task -> recognizer.close());
    }

    public void startLiveQr() {
        // A second call keeps the running scanner and its frame count.
        if (liveQrScanner == null) {
            // All barcode formats are requested, not only QR.
            liveQrScanner = BarcodeScanning.getClient(new BarcodeScannerOptions.Builder()
                    .setBarcodeFormats(Barcode.FORMAT_ALL_FORMATS)
                    .build());
            liveQrFrames = 0;
        }
    }

    public void stopLiveQr() {
        if (liveQrScanner != null) {
            liveQrScanner.close();
            liveQrScanner = null;
        }
    }

    private void sendLiveQr(@NonNull List<Barcode> barcodes) {
        for (Barcode barcode : barcodes) {
            try {
                // Each barcode goes out as its own OCR message with only a text field and no
                // agent; an empty list sends nothing.
                DataChannelAction.OCR.send(new JSONObject().put("text", barcode.getRawValue()).toString());
            } catch (JSONException e) {
                Universal.logger().e(e);
            }
        }
    }

    public void onRequestFocus() {
        if (camera != null) {
            try {
                // A null callback starts focusing with no result; a RuntimeException from
                // autoFocus is logged, not thrown.
                camera.autoFocus(null);
            } catch (RuntimeException e) {
                Universal.logger().e(e);
            }
        }
    }

    public boolean isFlashAvailable() {
        if (camera == null) {
            return false;
        }
        final List<String> modes = camera.getParameters().getSupportedFlashModes();
        // Only torch mode counts; getSupportedFlashModes gives null on cameras without a flash.
        return modes != null && modes.contains(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public boolean isFlashEnabled() {
        return isFlashEnabled;
    }

    public void setFlashEnabled(boolean enabled) {
        if (!isFlashAvailable()) {
            return;
        }
        // camera is non-null here because isFlashAvailable checked it.
        final Camera.Parameters parameters = camera.getParameters();
        parameters.setFlashMode(enabled ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
        camera.setParameters(parameters);
        isFlashEnabled = enabled;
    }

    public boolean isZoomAvailable() {
        return camera != null && camera.getParameters().isZoomSupported();
    }

    /** @return the zoom between 0 (none) and 1 (the camera's maximum). */
    public float getZoom() {
        return zoom;
    }

    public void setZoom(float zoom) {
        // Without an open camera that supports zoom, the stored zoom is left unchanged.
        if (!isZoomAvailable()) {
            return;
        }
        // Clamped to 0..1, then mapped to a camera zoom step: 0.4 with a maximum of 30 gives step
        // 12.
        this.zoom = Math.max(0f, Math.min(zoom, 1f));
        final Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(Math.round(this.zoom * parameters.getMaxZoom()));
        camera.setParameters(parameters);
    }

    public void resetZoom() {
        setZoom(0f);
    }

    /** A pinch widens or narrows the zoom by the gesture's scale step. */
    @Override
    public void onZoom(float scaleFactor) {
        if (!isPaused) {
            // The scale step adds to the zoom: from 0.3, a step of 1.1 gives 0.4 and a step of 0.9
            // gives 0.2. Pinches while paused are ignored.
            setZoom(zoom + (scaleFactor - 1f));
        }
    }
}
