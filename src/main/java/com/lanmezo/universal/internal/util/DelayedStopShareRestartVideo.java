package com.lanmezo.universal.internal.util;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.ScreenshareEvent;

/**
 * Registered on the bus when the video must come back after a picture share: once the call's
 * share no longer sends, it starts the video and unregisters.
 */
public class DelayedStopShareRestartVideo {
    @NonNull
    private final Call call;

    public DelayedStopShareRestartVideo(@NonNull Call call) {
        this.call = call;
    }

    @Event
    public void onScreenshareEvent(@NonNull ScreenshareEvent event) {
        if (event.call() != call || event.isSending()) {
            return;
        }
        Rtcc.instance().bus().unregister(this);
        call.video().start();
    }
}
