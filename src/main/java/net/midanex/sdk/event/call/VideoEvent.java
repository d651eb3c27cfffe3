package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

/**
 * This event with information about video state from local camera.
 */
public final class VideoEvent extends CallEvent {
    private final boolean isSending;
    private final boolean isReceiving;

    /**
     * Internal constructor.
     *
     * @param call        a {@link Call} object.
     * @param isSending   flag is true when local camera has been enabled.
     * @param isReceiving flag is true when remote camera has been enabled.
     */
    public VideoEvent(final Call call, final boolean isSending, final boolean isReceiving) {
        // Argument order is sending (local camera) then receiving (remote camera); both are
        // boolean, so swapping them compiles and silently flips the flags.
        super(call);
        // Both flags are fixed at construction and independent; any combination, including both
        // false, is valid.
        this.isSending = isSending;
        this.isReceiving = isReceiving;
    }

    /**
     * This flag informs about current call video state from remote camera to local player.
     *
     * @return true if remote side is streaming video
     * <p>and false otherwise.</p>
     */
    public boolean isReceiving() {
        return isReceiving;
    }

    /**
     * This flag informs about current call video state from local camera to remote player.
     *
     * @return true if local side is streaming video
     * <p>and false otherwise.</p>
     */
    public boolean isSending() {
        return isSending;
    }

    @Override
    public String toString() {
        return "VideoEvent{" +
                "call=" + call.id() +
                ", isSending=" + isSending +
                ", isReceiving=" + isReceiving +
                '}';
    }
}
