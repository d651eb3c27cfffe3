package net.midanex.sdk.event.acd;

import androidx.annotation.NonNull;

import net.midanex.sdk.AcdModule;

/**
 * This event is fired to notify application when position in a queue has changed. It informs about
 * the current position in a queue, total number of requests in a queue and associated with Rtc User ID.
 */
public final class AcdQueueEvent {

    /**
     * Position and length are not stored in this event; index() and length() read them from this
     * request on each call, so they give the request's values at call time, not at creation.
     */
    private final AcdModule.Request request;

    /**
     * Internal constructor.
     *
     * @param request request that is added to Acd call distribution queue.
     */
    public AcdQueueEvent(@NonNull final AcdModule.Request request) {
        // @NonNull is only an annotation; nothing here rejects a null request.
        this.request = request;
    }

    /**
     * Index position in processing queue.
     *
     * @return request position in processing queue.
     */
    public int index() {
        return request.index();
    }

    /**
     * Call Distribution processing queue length.
     *
     * @return current processing queue length.
     */
    public int length() {
        return request.length();
    }

    /**
     * Returns Acd queue request.
     *
     * @return Request added to Acd queue.
     * <p>Until Acd queue contains this request user will stay in queue</p>
     */
    public AcdModule.Request request() {
        return this.request;
    }

    @Override
    public String toString() {
        return "AcdQueueEvent{" +
                "request=" + request +
                '}';
    }
}
