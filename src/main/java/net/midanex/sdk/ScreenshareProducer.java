package net.midanex.sdk;

import androidx.annotation.NonNull;

/**
 * A source of outgoing screen share (web page, picture, screen). The screenshare module binds it
 * to the call's share sink and starts it while sharing.
 */
public interface ScreenshareProducer {
    void onBind(@NonNull Call call, @NonNull Sink.Screenshare sink);

    void onStart();

    void onStop();

    void onUnbind();
}
