package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

/**
 * This event is fired when call recording is started or stopped.
 */
public final class RecordingEvent extends CallEvent {
    private final boolean isRecording;

    /**
     * Constructor for RecordingEvent class.
     *
     * @param call        a {@link Call} object.
     * @param isRecording is true when call is being recorded.
     */
    public RecordingEvent(final Call call, final boolean isRecording) {
        super(call);
        // The flag is fixed at construction and does not follow later recording changes of the
        // call.
        this.isRecording = isRecording;
    }

    /**
     * Returns true when audio/video/screen call is being recorded.
     *
     * @return A boolean describing the recording state.
     */
    public boolean isRecording() {
        return isRecording;
    }

    @Override
    public String toString() {
        // Only the call id is printed, not the Call itself.
        return "RecordingEvent{" +
                "call=" + call.id() +
                ", isRecording=" + isRecording +
                '}';
    }
}
