/*
 * Drives the attendee's side of a meeting point call. execute joins the meeting point named by the
 * session's mpi. The host's ACCEPT request then makes this device call through that meeting point,
 * and a RINGING call is accepted with the usecase's start settings via CallStep.accept.
 * Attendee-side meeting point errors are logged and interrupt the step.
 */
package com.lanmezo.universal.scenario.steps;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;

/**
 * A third party joins the meeting point of the reference, and calls once its host accepts.
 */
public class AttendeeCallStep extends CallStep {
    @NonNull
    private final String mpi;

    /**
     * Private, so with() is the only way to build the step, and mpi is never empty here.
     */
    private AttendeeCallStep(@NonNull Session session, @NonNull String mpi) {
        super(session);
        this.mpi = mpi;
    }

    /**
     * @return null when the reference names no meeting point.
     */
    @Nullable
    public static AttendeeCallStep with(@NonNull Session session) {
        final String mpi = session.mpi();
        return TextUtils.isEmpty(mpi) ? null : new AttendeeCallStep(session, mpi);
    }

    @Override
    public void execute() {
        // Runs from onServiceConnected once the call component is built; the rest of the step is
        // driven by the bus handlers below.
        rtcc.meetingPoint().asAttendee(mpi).join();
    }

    @Override
    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        // The base handler runs first, so its ACTIVE and ENDED work (call screen, device
        // monitoring, call report, disconnect) still happens.
        super.onCallStatusEvent(event);
        switch (event.status()) {
            case RINGING:
                accept(event.call());
                break;
            default:
        }
    }

    @Event
    public void onMeetingPointErrorEvent(@NonNull ErrorEvent event) {
        // Only events of the attendee role matter here; host-side meeting point events are
        // ignored.
        if (!event.meetingPoint().isAttendee()) {
            return;
        }
        Universal.logger().e(event.message());
        // Hangs up and disconnects, or ends the step at once if the engine is already idle.
        interrupt();
    }

    @Event
    public void onMeetingPointRequestEvent(@NonNull RequestEvent event) {
        if (!event.meetingPoint().isAttendee()) {
            return;
        }
        switch (event.type()) {
            case ACCEPT:
                call(event.meetingPoint());
                break;
            default:
        }
    }
}
