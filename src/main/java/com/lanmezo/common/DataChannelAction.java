/*
 * Names the in-band data channel messages and sends them. The three public send overloads all end
 * in the private one. That method builds the text, hands it to DataChannelModule.sendInBand and
 * returns its result. The overloads that take no channel look up the current call's channel
 * through Rtcc.instance() on every call, so they depend on that instance's state at the moment of
 * sending.
 */
package com.lanmezo.common;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.DataChannelModule;
import net.midanex.sdk.Rtcc;

/**
 * The commands and reports the call's peers exchange over the in-band data channel. On the wire a
 * message is the constant's name, followed by {@link #SEPARATOR} and the data when there is some.
 */
public enum DataChannelAction {
    AR_ANCHORS,
    AR_POPUP,
    AR_START,
    AR_STARTED,
    AR_STOPPED,
    AR_TRACKING,
    CANCELLED_MEDIA,
    CANCELLED_PHOTO,
    CANCELLED_PICTURE,
    CANCELLED_VIDEO,
    DEVICE_STATUS,
    FOCUS,
    GEOLOCATION_RESPONSE,
    LIVE_QR_START,
    LIVE_QR_STOP,
    OCR,
    OCR_ERROR,
    PAUSED_PLAYER,
    PAUSE_PLAYER,
    REQUEST_GEOLOCATION,
    RESUMED_PLAYER,
    RESUME_PLAYER,
    SCREENCAST_ACCEPT,
    SCREENCAST_DENY,
    SCREENCAST_ENTER,
    SDF_CLOSE,
    SDF_CLOSED,
    SDF_OPEN,
    SDF_OPENED,
    SEEK_PLAYER,
    SELECTED_PHOTO,
    SELECTED_PICTURE,
    SELECTED_VIDEO,
    SELECTING_MEDIA,
    SELECTING_PHOTO,
    SELECTING_PICTURE,
    SELECTING_VIDEO,
    SELECT_PHOTO,
    SELECT_PICTURE,
    SELECT_VIDEO,
    SETTED_CAMERA_FRONT,
    SETTED_CAMERA_REAR,
    SET_CAMERA_FRONT,
    SET_CAMERA_REAR,
    SNAPSHOT,
    STARTED_CAMERA,
    STARTED_HOLD,
    STARTED_LIGHT,
    STARTED_MUTE,
    STARTED_PICTURE,
    STARTED_PLAYER,
    STARTED_SCREENCAST,
    STARTED_SHARE,
    STARTED_SNAPSHOT,
    START_CAMERA,
    START_COLLIMATOR,
    START_HOLD,
    START_LIGHT,
    START_MUTE,
    START_PICTURE,
    START_SCREENCAST,
    START_SHARE,
    START_SNAPSHOT,
    STOPPED_CAMERA,
    STOPPED_HOLD,
    STOPPED_LIGHT,
    STOPPED_MUTE,
    STOPPED_PICTURE,
    STOPPED_PLAYER,
    STOPPED_SCREENCAST,
    STOPPED_SHARE,
    STOP_CAMERA,
    STOP_COLLIMATOR,
    STOP_HOLD,
    STOP_LIGHT,
    STOP_LOCATION,
    STOP_MUTE,
    STOP_PICTURE,
    STOP_PLAYER,
    STOP_SCREENCAST,
    STOP_SHARE,
    STOP_SNAPSHOT,
    SWITCH_ACCEPT,
    SWITCH_ACK,
    SWITCH_CANCEL,
    SWITCH_REQUEST,
    TORCH_AVAILABLE,
    TORCH_UNAVAILABLE,
    USB_CAMERA_DISABLE,
    USB_CAMERA_ENABLE,
    ZOOMED_CAMERA,
    ZOOM_CAMERA;

    /**
     * Goes between the name and the data; for example, SNAPSHOT.send("abc") puts "SNAPSHOT:abc" on
     * the channel.
     */
    public static final String SEPARATOR = ":";

    /** Sends this action over the data channel of the current call; false when it is not sent. */
    public boolean send() {
        return send(Rtcc.instance().dataChannel(), null);
    }

    /**
     * A null data sends the bare name, as send() does. An empty string still adds the separator,
     * giving "SNAPSHOT:" for example.
     */
    public boolean send(@Nullable String data) {
        return send(Rtcc.instance().dataChannel(), data);
    }

    /**
     * For a caller that already holds a channel; it skips the Rtcc lookup.
     */
    public boolean send(@NonNull DataChannelModule dc) {
        return send(dc, null);
    }

    private boolean send(@NonNull DataChannelModule dc, @Nullable String data) {
        // Builds the text from name(), so renaming a constant changes the text that goes on the
        // wire and what the peer receives.
        return dc.sendInBand(data == null ? name() : name() + SEPARATOR + data);
    }
}
