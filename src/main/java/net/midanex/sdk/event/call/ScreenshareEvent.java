package net.midanex.sdk.event.call;

import net.midanex.sdk.Call;

/**
 * This event with information about screen sharing.
 */
public final class ScreenshareEvent extends CallEvent {
    private final boolean isSending;
    private final boolean isReceiving;

    /**
     * Internal constructor.
     *
     * @param call        a {@link Call} object.
     * @param isSending   flag is true when local screen sharing has been enabled.
     * @param isReceiving flag is true when remote party is sharing their screen at the moment.
     */
    public ScreenshareEvent(final Call call, final boolean isSending, final boolean isReceiving) {
        // Argument order is sending, then receiving; both are boolean, so swapping them compiles
        // and silently flips the two flags.
        super(call);
        // Both flags are fixed at construction and independent of each other; any combination,
        // including both true, is valid.
        this.isSending = isSending;
        this.isReceiving = isReceiving;
    }

    /**
     * This flag informs about current call screen sharing state from remote recorder to local player.
     *
     * @return true if the remote party is sharing their screen
     * <p>and false otherwise.</p>
     */
    public boolean isReceiving() {
        return isReceiving;
    }

    /**
     * This flag informs about current call screen sharing state from local recorder to remote player.
     *
     * @return true if local screen sharing is enabled
     * <p>and false otherwise.</p>
     */
    public boolean isSending() {
        return isSending;
    }

    @Override
    public String toString() {
        return "ScreenshareEvent{" +
                "call=" + call.id() +
                ", isSending=" + isSending +
                ", isReceiving=" + isReceiving +
                '}';
    }
}
