/*
 * Mirrors the remote party's call state from in-band data channel actions. Once start registers
 * this object with a CallStep, each forwarded DataChannelAction updates flags for mute, torch,
 * camera and player, the camera source and zoom, and the most recent share action.
 * Location-related actions go to a GpsRequest that is built lazily. Callers read the result
 * through the getters. start and stop are paired and made idempotent by isStarted, and stop also
 * tells an existing GpsRequest to stop.
 */
package com.lanmezo.universal.internal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.internal.view.ViewUtils;
import com.lanmezo.universal.scenario.steps.CallStep;

import net.midanex.sdk.VideoModule;

/**
 * Context state of the remote party.
 */
public class RemoteState implements CallStep.Delegate {

    private boolean isMuted;
    private boolean isFlashAvailable;
    private boolean isFlashEnabled;
    private boolean isCameraEnabled;
    private boolean isCameraPaused;
    private boolean isPlayerEnabled;
    private boolean isPlayerPaused;

    @Nullable private VideoModule.CameraSource cameraSource;
    /**
     * Name of the last share-related action, or null until one arrives. No case below clears it,
     * so it changes only when another share action or prepareForSnapshot replaces it.
     */
    @Nullable private String lastShareAction;

    /**
     * Zoom value produced by ViewUtils.intPercentToFloatPercent. It starts at 0 and goes back to 0
     * when the remote camera stops.
     */
    private float cameraZoom;
    /**
     * Guards start and stop so the delegate is registered at most once and is unregistered only
     * after a start.
     */
    private boolean isStarted = false;

    @Nullable private GpsRequest gpsRequest;

    @Nullable public VideoModule.CameraSource cameraSource() {
        return cameraSource;
    }

    public float cameraZoom() {
        return cameraZoom;
    }

    /**
     * Creates the GpsRequest on first access, the same way the default branch of
     * onForwardInbandDataChannel does, so this never returns null.
     */
    @NonNull public GpsRequest gpsRequest() {
        if (gpsRequest == null) {
            gpsRequest = new GpsRequest();
        }
        return gpsRequest;
    }

    public boolean isCameraEnabled() {
        return isCameraEnabled;
    }

    public boolean isCameraPaused() {
        return isCameraPaused;
    }

    public boolean isFlashAvailable() {
        return isFlashAvailable;
    }

    public boolean isFlashEnabled() {
        return isFlashEnabled;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isPlayerEnabled() {
        return isPlayerEnabled;
    }

    public boolean isPlayerPaused() {
        return isPlayerPaused;
    }

    /**
     * Each of the four isSharing checks compares lastShareAction with one action name, so at most
     * one of them is true at a time and all are false while it is null.
     */
    public boolean isSharingPhoto() {
        return DataChannelAction.SELECTED_PHOTO.name().equals(lastShareAction);
    }

    public boolean isSharingPicture() {
        return DataChannelAction.SELECTED_PICTURE.name().equals(lastShareAction);
    }

    public boolean isSharingScreen() {
        return DataChannelAction.STARTED_SCREENCAST.name().equals(lastShareAction);
    }

    public boolean isSharingUrl() {
        return DataChannelAction.STARTED_SHARE.name().equals(lastShareAction);
    }

    @Override
    public void onForwardInbandDataChannel(@NonNull DataChannelAction action, @Nullable String data) {
        // Camera and player cases clear each other: starting the camera turns the player off, and
        // starting the player turns the camera off.
        switch (action) {
            case STARTED_MUTE:
                isMuted = true;
                break;
            case STOPPED_MUTE:
                isMuted = false;
                break;
            case STARTED_LIGHT:
                // A lit torch implies that a torch exists, so availability is set as well.
                isFlashAvailable = true;
                isFlashEnabled = true;
                break;
            case STOPPED_LIGHT:
                isFlashEnabled = false;
                break;
            case TORCH_AVAILABLE:
                isFlashAvailable = true;
                break;
            case TORCH_UNAVAILABLE:
                isFlashAvailable = false;
                isFlashEnabled = false;
                break;
            case STARTED_CAMERA:
                isCameraEnabled = true;
                isCameraPaused = false;
                isPlayerEnabled = false;
                isPlayerPaused = false;
                break;
            case STOPPED_CAMERA:
                isCameraEnabled = false;
                isCameraPaused = false;
                // Stopping the camera resets flash and zoom but leaves cameraSource as it was.
                isFlashAvailable = false;
                isFlashEnabled = false;
                cameraZoom = 0;
                break;
            case STARTED_HOLD:
                isCameraPaused = true;
                break;
            case STOPPED_HOLD:
                isCameraPaused = false;
                break;
            case STARTED_PLAYER:
                isPlayerEnabled = true;
                isPlayerPaused = false;
                isCameraEnabled = false;
                isCameraPaused = false;
                break;
            case STOPPED_PLAYER:
                isPlayerEnabled = false;
                isPlayerPaused = false;
                break;
            case PAUSED_PLAYER:
                isPlayerPaused = true;
                break;
            case RESUMED_PLAYER:
                isPlayerPaused = false;
                break;
            case SETTED_CAMERA_FRONT:
                cameraSource = VideoModule.CameraSource.FRONT;
                break;
            case SETTED_CAMERA_REAR:
                cameraSource = VideoModule.CameraSource.BACK;
                break;
            case ZOOMED_CAMERA:
                // Only a four-character payload is read, and it is parsed as hexadecimal, so
                // "0032" gives 50 before conversion. A null payload or any other length leaves the
                // zoom unchanged. Four non-hex characters make Integer.valueOf throw
                // NumberFormatException out of this method.
                if (data != null && data.length() == 4) {
                    cameraZoom = ViewUtils.intPercentToFloatPercent(Integer.valueOf(data, 16));
                }
                break;
            case STARTED_SHARE:
                lastShareAction = action.name();
                break;
            case SELECTED_PICTURE:
                lastShareAction = action.name();
                break;
            case SELECTED_PHOTO:
                lastShareAction = action.name();
                break;
            case STARTED_SCREENCAST:
                lastShareAction = action.name();
                break;
            default:
                // Other actions reach the GpsRequest only if they appear in GpsRequest.ACTIONS;
                // the rest are ignored.
                if (GpsRequest.ACTIONS.contains(action)) {
                    if (gpsRequest == null) {
                        gpsRequest = new GpsRequest();
                    }
                    gpsRequest.handle(action, data);
                }
                break;
        }
    }

    /**
     * Marks a photo as the current share, so isSharingPhoto returns true until another share
     * action arrives.
     */
    public void prepareForSnapshot() {
        lastShareAction = DataChannelAction.SELECTED_PHOTO.name();
    }

    public void start(@NonNull CallStep step) {
        if (isStarted) return;
        isStarted = true;
        step.register(this);
    }

    /**
     * gpsRequest is kept after stop, so a later start reuses the same instance and its state.
     */
    public void stop(@NonNull CallStep step) {
        if (!isStarted) return;
        isStarted = false;
        step.unregister(this);
        if (gpsRequest != null) gpsRequest.onStop();
    }

    /**
     * cameraZoom and gpsRequest are not included in this text.
     */
    @Override
    public String toString() {
        return "RemoteState{" +
                "isMuted=" + isMuted +
                ", isFlashAvailable=" + isFlashAvailable +
                ", isFlashEnabled=" + isFlashEnabled +
                ", isCameraEnabled=" + isCameraEnabled +
                ", isCameraPaused=" + isCameraPaused +
                ", isPlayerEnabled=" + isPlayerEnabled +
                ", isPlayerPaused=" + isPlayerPaused +
                ", cameraSource=" + cameraSource +
                ", lastShareAction=" + lastShareAction +
                '}';
    }

    public void cameraSource(VideoModule.CameraSource videoSource) {
        this.cameraSource = videoSource;
    }

    @Override
    public void onRefreshCallButtons() {
        // do nothing
    }
}
