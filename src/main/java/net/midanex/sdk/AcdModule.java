/*
 * Tracks one queued routing request for an Rtcc session and mirrors native queue callbacks onto
 * the session's event bus. request() starts a fresh Request and calls the native layer.
 * handleQueue and handleReady update the current Request and post it as an AcdQueueEvent or
 * AcdReadyEvent. cancel() and clear() mark the Request cancelled. Listeners receive the same
 * Request instance that later callbacks keep changing.
 */
package net.midanex.sdk;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.util.OldLogger;

public class AcdModule {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ACD);
    /**
     * Null until the first request or queue/ready callback, and null again after clear().
     */
    @Nullable
    private Request request;

    @NonNull
    private final Native nativeInterface;
    @NonNull
    private final Rtcc rtcc;

    public AcdModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    public boolean cancel() {
        log.d("cancel()");
        // The session must be connected and the user registered. Otherwise nothing is marked and
        // false is returned without calling native code.
        if (Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) && Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            if (request != null) {
                // Unlike clear(), this leaves the cancelled Request in place, so get() still
                // returns it.
                Request.setCancelled(request, true);
            }
            return nativeInterface.cancel();
        }
        return false;
    }

    public void clear() {
        if (request != null) {
            Request.setCancelled(request, true);
            request = null;
        }
    }

    @CheckResult
    @Nullable
    public Request get() {
        return request;
    }

    /**
     * The Request is created lazily, so a callback that arrives before request() still has an
     * object to fill and publish.
     */
    public void handleQueue(int index, int length) {
        if (request == null) {
            request = new Request();
        }
        Request.setIndex(request, index);
        Request.setLength(request, length);

        rtcc.bus().post(new AcdQueueEvent(request));
    }

    public void handleReady(String uid) {
        if (request == null) {
            request = new Request();
        }
        Request.setReady(request, true);
        Request.setUid(request, uid);

        rtcc.bus().post(new AcdReadyEvent(request));
    }

    @CheckResult
    public boolean request(long routingId, long requestId) {
        log.d("request(mask=%d, value=%d)", routingId, requestId);
        if (Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) && Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) {
            // Clearing first flags any earlier Request as cancelled, so anyone holding the old
            // object can tell it was superseded.
            clear();

            // The new Request is installed before the native call and stays in place whatever that
            // call returns.
            request = new Request();

            return nativeInterface.request(routingId, requestId);
        }
        return false;
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    /**
     * Fields change only through the static setters, and the instance methods only read them.
     */
    public static class Request {
        private boolean cancelled;
        private int index;
        private int length;
        private boolean ready;
        private String uid;

        public int index() {
            return index;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public boolean isReady() {
            return ready;
        }

        public int length() {
            return length;
        }

        @Override
        public String toString() {
            return new StringBuilder().append("Request{index=").append(index)
                    .append(", length=").append(length).append(", cancelled=").append(cancelled).append(", ready=")
                    .append(ready).append(", uid='").append(uid).append('\'').append('}').toString();
        }

        public String uid() {
            return uid;
        }

        public static void setCancelled(Request request, boolean cancelled) {
            request.cancelled = cancelled;
        }

        public static void setIndex(Request request, int index) {
            request.index = index;
        }

        public static void setLength(Request request, int length) {
            request.length = length;
        }

        public static void setReady(Request request, boolean ready) {
            request.ready = ready;
        }

        public static void setUid(Request request, String uid) {
            request.uid = uid;
        }
    }

    public interface Native {
        /**
         * The default implementation forwards both calls to the matching Jni natives. Another
         * Native can be passed to the AcdModule constructor instead.
         */
        Native JNI = new Native() {
            @Override
            public boolean cancel() {
                return Jni.nAcdCancel();
            }

            @Override
            public boolean request(long routingId, long requestId) {
                return Jni.nAcdRequest(routingId, requestId);
            }
        };

        boolean cancel();

        boolean request(long routingId, long requestId);
    }
}
