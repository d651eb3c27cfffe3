package net.midanex.sdk;

import androidx.annotation.NonNull;

/**
 * A source of outgoing video (camera, player...). The video module binds it to the call's video
 * sink and starts it while video is sent.
 */
public interface VideoProducer {
    void onBind(@NonNull Call call, @NonNull Sink.Video sink);

    void onStart();

    void onStop();

    void onUnbind();

    boolean isStarted();
}
