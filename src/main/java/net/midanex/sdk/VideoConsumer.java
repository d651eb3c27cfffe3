package net.midanex.sdk;

import androidx.annotation.NonNull;

/**
 * Shows a participant's incoming video. Started while video is received; gets the frames the
 * frame fetcher pulls from the engine.
 */
public interface VideoConsumer {
    void onBind(@NonNull Participant participant);

    void onStart();

    void onStop();

    void onUnbind();

    boolean isStarted();

    void onFrame(@NonNull Frame frame);
}
