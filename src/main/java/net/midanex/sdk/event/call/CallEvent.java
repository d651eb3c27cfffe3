package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;

/**
 * Base class for all in call objects.
 * Holds a reference to a {@link Call}.
 */
public abstract class CallEvent {
    /**
     * Reference to a {@link Call} object.
     */
    @NonNull
    public final Call call;

    /**
     * Constructor.
     *
     * @param call a {@link Call} object.
     */
    public CallEvent(@NonNull final Call call) {
        // There is no run-time null check; a null call fails only later, when a subclass toString
        // reads call.id().
        this.call = call;
    }

    /**
     * Getter.
     */
    @NonNull
    public Call call() {
        return call;
    }

    @Override
    public String toString() {
        return "CallEvent{" + "call=" + call.id() + '}';
    }
}
