/*
 * Plays the host's side of a pincode meeting point. execute only sets the presence to online. A
 * JOIN request on a host meeting point is accepted by the joiner's uid, and the call that then
 * rings is accepted with the usecase's start settings. Host-side meeting point errors are logged
 * and end the step through interrupt.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.api.Presence;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;

/**
 * The agent's side of a pincode call: it accepts the guest who joins its meeting point, then
 * answers the guest's call.
 */
public class HostPincodeCallStep extends CallStep {
    private HostPincodeCallStep(@NonNull Session session) {
        super(session);
    }

    @NonNull
    public static HostPincodeCallStep with(@NonNull Session session) {
        return new HostPincodeCallStep(session);
    }

    @Override
    public void execute() {
        // The enum's ordinal is the value sent, so reordering the Presence constants changes what
        // the engine receives.
        rtcc.presence().set(Presence.ONLINE.ordinal());
    }

    @Override
    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        // The base handler runs first, so the call screen, monitoring and end-of-call report still
        // happen before the ringing call is accepted.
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
        // Attendee-side events are skipped; only the meeting point this device hosts is handled.
        if (!event.meetingPoint().isHost()) {
            return;
        }
        Universal.logger().e(event.message());
        interrupt();
    }

    @Event
    public void onMeetingPointRequestEvent(@NonNull RequestEvent event) {
        final MeetingPoint meetingPoint = event.meetingPoint();
        if (!meetingPoint.isHost()) {
            return;
        }
        switch (event.type()) {
            case JOIN:
                final String uid = event.uid();
                // A JOIN without a uid cannot be accepted and is dropped.
                if (uid != null) {
                    meetingPoint.accept(uid);
                }
                break;
            default:
        }
    }
}
