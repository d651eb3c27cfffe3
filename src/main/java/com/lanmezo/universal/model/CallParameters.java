/*
 * Holds the call screen's flags and pending items as plain public fields with no logic. Session
 * creates one per session and sets only allowUsbCamera, so every other field starts at false, null
 * or INVALID until the call screen writes it.
 */
package com.lanmezo.universal.model;

import android.location.Location;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.lanmezo.universal.internal.proposition.Proposition;
import com.lanmezo.universal.internal.ui.ScreenshareProducerMode;

/**
 * State of the call screen kept with the session, so it outlives a recreated activity.
 */
public class CallParameters {
    public ScreenshareProducerMode screenshareProducerMode = ScreenshareProducerMode.INVALID;
    @Nullable
    public Uri screenshareContentUri;
    @Nullable
    public String screenshareWebUrl;
    public boolean isSharePromptDisplayed;
    public boolean isShareViewFinderDisplayed;
    public boolean isSharePictureGalleryDisplayed;
    public boolean isShareVideoGalleryDisplayed;
    public boolean isPendingLocationRequest;
    public boolean isPendingScreencastRequest;
    @Nullable
    public Proposition pendingProposition;
    public boolean videoStopPending;
    public boolean restartVideoAfterPicture;
    /**
     * Both Session constructors set this from the usecase and config before any screen reads it.
     */
    public boolean allowUsbCamera;
    public boolean showCollimator;
    @Nullable
    public Location lastLocation;
}
