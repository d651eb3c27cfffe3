/*
 * Joins a call as a guest identified by a pincode. execute sends the local user info over the data
 * channel, to the callee id or to recipient when none is set, and asks the agent to be notified. A
 * CALL answer dials the pincode, and a notify error interrupts the step. Meeting point events for
 * an attendee either join the meeting point on ACCEPT or interrupt on error, and a RINGING call is
 * accepted.
 */
package com.lanmezo.universal.scenario.steps;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.guest.Calls;
import com.lanmezo.universal.guest.UniversalGuest;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;

@SuppressWarnings("WeakerAccess")
public class GuestPincodeCallStep extends CallStep {

    @NonNull
    private final String pincode;

    private GuestPincodeCallStep(@NonNull Session session, @NonNull final String pincode) {
        super(session);
        this.pincode = pincode;
    }

    @Nullable
    public static GuestPincodeCallStep with(@NonNull Session session) {
        final String pincode = session.config.pin();
        // No pincode in the config means no step, so callers receive null.
        return TextUtils.isEmpty(pincode) ? null : new GuestPincodeCallStep(session, pincode);
    }

    @Override
    public void execute() {
        Logger.INSTANCE.d("execute() called", null);
        // The message is the SIPOK@@ marker followed directly by the user info JSON, with no
        // separator.
        final StringBuilder sipMessage = new StringBuilder("SIPOK@@").append(new DataChannelParser.UserInfo(Universal.context(), session()).toJson());

        Config config = session().config;
        String calleeId = config.calleeId();
        sendDataChannel(TextUtils.isEmpty(calleeId) ? "recipient" : calleeId, sipMessage.toString());

        Universal.guest().notifyAgent(session(), new UniversalGuest.NotifyAgentCallback() {
            @Override
            public void onNotifyAgentError() {
                // Both callbacks ignore answers that arrive after the step stopped being ACTIVE.
                if (!is(State.ACTIVE)) {
                    return;
                }
                interrupt();
            }

            @Override
            public void onNotifyAgentSuccess(@NonNull Calls.Action action) {
                if (!is(State.ACTIVE)) {
                    return;
                }
                // Only CALL leads to dialing; every other action leaves the step waiting.
                switch (action) {
                    case CALL:
                        call(pincode);
                        break;

                    default:
                }
            }
        });
    }

    @Override
    @Event
    public void onCallStatusEvent(@NonNull final StatusEvent event) {
        super.onCallStatusEvent(event);

        switch (event.status()) {
            case RINGING:
                accept(event.call());
                break;
        }
    }

    @Event
    public void onMeetingPointErrorEvent(@NonNull final ErrorEvent event) {
        if (!event.meetingPoint().isAttendee()) {
            return; // not your meeting point
        }

        Universal.logger().e(event.message());
        interrupt();
    }

    @Event
    public void onMeetingPointRequestEvent(@NonNull final RequestEvent event) {
        if (!event.meetingPoint().isAttendee()) {
            return; // not your meeting point
        }

        Universal.logger().d(event.toString());

        // Only ACCEPT requests join the meeting point; other request types are only logged.
        switch (event.type()) {
            case ACCEPT:
                call(event.meetingPoint());
                break;
        }
    }
}
