package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

/**
 * This event is fired when there are changes in microphone/speaker state.
 * <p>It informs about mute (disabling of the microphone/speaker
 * and stopping or starting to capture/play sound) for recording and playback.</p>
 */
public final class AudioEvent extends CallEvent {

    private final boolean isRecorderMuted;
    private final boolean isPlayerMuted;

    /**
     * Argument order is recorder (microphone) first, then player (speaker); both are boolean, so
     * swapping them compiles and silently flips which device is reported muted.
     */
    public AudioEvent(final Call call, final boolean isRecorderMuted, final boolean isPlayerMuted) {
        super(call);
        this.isRecorderMuted = isRecorderMuted;
        this.isPlayerMuted = isPlayerMuted;
    }

    /**
     * Speaker state.
     *
     * @return true if speaker is muted
     * <p>and false if speaker is not muted.</p>
     */
    public boolean isPlayerMuted() {
        return isPlayerMuted;
    }

    /**
     * Microphone state.
     *
     * @return true if microphone is muted
     * <p>and false if microphone is not muted.</p>
     */
    public boolean isRecorderMuted() {
        return isRecorderMuted;
    }

    @Override
    public String toString() {
        // Prints call.id() rather than the whole Call, as every CallEvent subclass here does.
        return "AudioEvent{" +
                "call=" + call.id() +
                ", isRecorderMuted=" + isRecorderMuted +
                ", isPlayerMuted=" + isPlayerMuted +
                '}';
    }
}
