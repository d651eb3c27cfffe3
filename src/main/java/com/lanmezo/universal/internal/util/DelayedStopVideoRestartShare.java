package com.lanmezo.universal.internal.util;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.VideoEvent;

/**
 * Registered on the bus when a picture share must wait for the video to stop: once the call's
 * video no longer sends, it starts the share and unregisters.
 */
public class DelayedStopVideoRestartShare {
    @NonNull
    private final Call call;

    public DelayedStopVideoRestartShare(@NonNull Call call) {
        this.call = call;
    }

    @Event
    public void onVideoEvent(@NonNull VideoEvent event) {
        if (event.call() != call || event.isSending()) {
            return;
        }
        Rtcc.instance().bus().unregister(this);
        call.screenshare().start();
    }
}
