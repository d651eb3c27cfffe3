/*
 * Tracks one call's server recording with two volatile flags and posts a RecordingEvent on each
 * change. start goes straight to Jni with the mode's ordinal, while pause and resume go through
 * the call's native control with the call id. Each action is dropped unless the flags allow it.
 * teardown clears both flags without posting an event or telling the engine.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.util.OldLogger;

/**
 * Records the call on the media server, to the given recording id.
 */
public class RecordingModule {

    public enum Mode {
        /**
         * start sends the ordinal, so AUDIO_ONLY is 0 and AUDIO_AND_VIDEO is 1; reordering the
         * constants changes what the engine is asked to record.
         */
        AUDIO_ONLY, AUDIO_AND_VIDEO
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Call call;
    private volatile boolean isStarted;
    private volatile boolean isPaused;

    public RecordingModule(@NonNull Rtcc rtcc, @NonNull Call call) {
        this.rtcc = rtcc;
        this.call = call;
    }

    public boolean isStarted() {
        return isStarted;
    }

    public boolean isPaused() {
        return isPaused;
    }

    public void start(@NonNull String uid, @NonNull Mode mode) {
        log.d("recording.start(uid=%s, mode=%s)", uid, mode);
        // A second start while recording is dropped, even with another uid or mode.
        if (isStarted) return;
        Jni.nStartRecording(uid, mode.ordinal());
        isStarted = true;
        isPaused = false;
        rtcc.bus().post(new RecordingEvent(call, true));
    }

    public void pause() {
        if (!isStarted || isPaused) return;
        call.nativeInterface.control(Call.Control.PAUSERECORD, call.id);
        isPaused = true;
        // The event's flag is false while paused and true after start or resume.
        rtcc.bus().post(new RecordingEvent(call, false));
    }

    public void resume() {
        if (!isStarted || !isPaused) return;
        call.nativeInterface.control(Call.Control.RESUMERECORD, call.id);
        isPaused = false;
        rtcc.bus().post(new RecordingEvent(call, true));
    }

    void teardown() {
        isStarted = false;
        isPaused = false;
    }
}
