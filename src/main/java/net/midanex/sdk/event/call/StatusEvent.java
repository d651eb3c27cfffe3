package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

/**
 * Holder class describing a call status event.
 */
public final class StatusEvent extends CallEvent {
    @NonNull
    private final Call.Status status;

    /**
     * Constructor.
     *
     * @param call   a {@link Call} object.
     * @param status a {@link Call.Status} object.
     */
    public StatusEvent(final Call call, @NonNull final Call.Status status) {
        super(call);
        // status is stored when the event is built and never re-read from call.
        this.status = status;
    }

    /**
     * Returns current call state.
     *
     * @return current state of call.
     */
    @NonNull
    public Call.Status status() {
        // @NonNull is only an annotation; nothing here rejects a null status.
        return status;
    }

    @Override
    public String toString() {
        return "StatusEvent{" +
                "call=" + call.id() +
                ", status=" + status +
                '}';
    }
}
