package net.midanex.sdk.event.acd;

import androidx.annotation.NonNull;

import net.midanex.sdk.AcdModule;

/**
 * This event is fired when your acd request gets in front of queue
 * and you can proceed with further engine api calls to make a call.
 */
public final class AcdReadyEvent {

    @NonNull
    private final AcdModule.Request request;

    public AcdReadyEvent(@NonNull final AcdModule.Request request) {
        // The request is stored as passed; @NonNull is not enforced at run time, so a null request
        // is kept.
        this.request = request;
    }

    /**
     * Request that is in front of internal queue.
     * Request that can be used to make a call
     * with a destination in URI format like
     * <p>sip:destination-123456@some.anonymous.example
     * or
     * <p>tel:sip-123456@some.anonymous.example
     *
     * @return Request in Acd module internal queue processing.
     */
    @NonNull
    public AcdModule.Request request() {
        return request;
    }

    @Override
    public String toString() {
        return "AcdReadyEvent{" +
                "request=" + request +
                '}';
    }

    /**
     * Uid from acd request (and final result -
     * {@link AcdModule.Result#uid()} from callback {@link AcdModule.Callback}).
     *
     * @return Uid returned from add queue call.
     * <p>This uid can be used to notify user in a queue about position in the order.
     * Or cancel it.</p>
     */
    public String uid() {
        // Delegates to the request, so this is always the same value as request().uid(); the event
        // keeps no copy.
        return request.uid();
    }
}
