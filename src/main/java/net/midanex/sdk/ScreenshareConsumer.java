package net.midanex.sdk;

import androidx.annotation.NonNull;

/**
 * Shows the incoming screen share. Started while a share is received; gets the frames the frame
 * fetcher pulls from the engine.
 */
public interface ScreenshareConsumer {
    void onBind(@NonNull Call call);

    void onStart();

    void onStop();

    void onUnbind();

    boolean isStarted();

    void onFrame(@NonNull Frame frame);
}
