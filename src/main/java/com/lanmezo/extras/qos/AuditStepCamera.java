/*
 * Probes camera capabilities for the camera step and grades them. AuditService calls fetch on a
 * background thread; it records USB host support, opens the back camera to read torch, autofocus
 * and maximum zoom, and releases it. result then grades a finished step on whether a camera was
 * found, falling back to USB host support.
 */
package com.lanmezo.extras.qos;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.util.List;

import net.midanex.sdk.VideoModule;

/**
 * QoS camera step.
 */
class AuditStepCamera extends AuditStep {

    /**
     * camera and usb decide result; autofocus, flash and zoom are only recorded.
     */
    public boolean camera;
    public boolean usb;

    public boolean autofocus;
    public boolean flash;
    public double zoom;

    @WorkerThread
    public static void fetch(Context context, AuditStepCamera step) {
        step.usb = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_USB_HOST);
        VideoModule.CameraSource source;
        source = VideoModule.CameraSource.BACK;
        if (source == null) {
            source = VideoModule.CameraSource.FRONT;
        }
        if (source == null) {
            step.camera = false;
            return;
        }
        step.camera = true;
        Camera instance = null;
        try {
            // Camera.open throws when the camera cannot be connected; the catch releases any
            // opened instance so the camera is not left held.
            instance = Camera.open(source.id);
            Camera.Parameters parameters = instance.getParameters();

            step.flash = safeContains(parameters.getSupportedFlashModes(), Camera.Parameters.FLASH_MODE_TORCH);

            List<String> focusModes = parameters.getSupportedFocusModes();
            // Any of the continuous video, continuous picture or auto focus modes counts as
            // autofocus.
            step.autofocus = safeContains(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                || safeContains(focusModes, Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)
                || safeContains(focusModes, Camera.Parameters.FOCUS_MODE_AUTO);

            if (parameters.isZoomSupported()) {
                List<Integer> ratios = parameters.getZoomRatios();
                // Ratios are in hundredths and ascending, so the last one divided by 100 is the
                // maximum zoom, e.g. 400 gives 4.0.
                step.zoom = ratios.get(ratios.size() - 1) / 100.0;
            }

            instance.release();
        } catch (Exception e) {
            e.printStackTrace();
            if (instance != null) {
                instance.release();
            }
        }
    }

    /**
     * Supported-mode lists can be null, which reads as unsupported.
     */
    private static boolean safeContains(@Nullable List<String> list, String item) {
        return list != null && list.contains(item);
    }

    @Override
    @NonNull
    public Audit.Result result() {
        // Without a camera, USB host support only warns; a DONE step with a camera succeeds and an
        // aborted one fails.
        switch (status()) {
            case DONE:
                if (!camera) {
                    if (usb) {
                        return Audit.Result.WARNING;
                    }
                    return Audit.Result.FAILURE;
                }
                return Audit.Result.SUCCESS;
            case ABORTED:
                return Audit.Result.FAILURE;
            case PENDING:
            case ACTIVE:
            default:
                return Audit.Result.UNDEFINED;
        }
    }
}
