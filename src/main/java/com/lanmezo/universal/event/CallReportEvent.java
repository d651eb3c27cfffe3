/*
 * Call event that reports a call's timings and end reason, read from the wrapped call each time an
 * accessor runs rather than captured at construction, and optionally tied to the Session it
 * belongs to.
 */
package com.lanmezo.universal.event;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;
import net.midanex.sdk.event.call.CallEvent;

public class CallReportEvent extends CallEvent {

    @Nullable
    private final Session session;

    /**
     * Leaves the session null; use the two-argument constructor when a Session is known.
     */
    public CallReportEvent(@NonNull Call call) {
        super(call);
        this.session = null;
    }

    public CallReportEvent(@NonNull Call call, @Nullable Session session) {
        super(call);
        this.session = session;
    }

    public long activeDuration()         { return call.activeDuration(); }
    public long duration()               { return call.duration(); }
      public Call.EndReason result()       { return call.endReason(); }
    @Nullable public Session session()   { return session; }

    @Override
    public String toString() {
        return "CallReportEvent{" +
               "call=" + call.id() +
               ", duration=" + duration() +
               ", activeDuration=" + activeDuration() +
               ", result=" + result() +
               '}';
    }

}
