/*
 * Base step for calls routed through an ACD request: execute() marks the user ONLINE, and the
 * subclass picked by with() then submits the actual request. Incoming data-channel payloads are
 * dispatched by string prefix. An info query gets a reply carrying the local user details. A call
 * request makes the step join the named meeting point. Meeting-point invites and accepts lead to
 * call(), a RINGING call is accepted without user action, and a meeting-point error or failed join
 * interrupts the step.
 */
package com.lanmezo.universal.scenario.steps;

import android.text.TextUtils;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.api.Presence;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;

import org.json.JSONObject;

public abstract class AcdCallStep extends CallStep {

    private static final String TAG = "AcdCallStep";
    /**
     * Payloads that start with this marker carry a JSON object right after it; handleCallRequest
     * cuts exactly this many characters before parsing.
     */
    private static final String PREFIX_CALL_REQUEST = "@CALL_REQUEST@";
    /**
     * An incoming message that starts with this marker triggers a reply built as the same marker
     * directly followed by the user info JSON.
     */
    private static final String PREFIX_ACD_INFO = "@ACD@INFO";

    public AcdCallStep(@NonNull Session session) {
        super(session);
    }

    /**
     * The message is acked before the sender check, so a message with an empty sender is still
     * acknowledged but gets no reply; the reply is sent only to that sender's uid.
     */
    private void handleAcdInfo(DataChannelOutOfBandEvent event) {
        event.ack(event.id());
        final String from = event.uid();
        if (TextUtils.isEmpty(from)) {
            return;
        }
        final DataChannelParser.UserInfo info = new DataChannelParser.UserInfo(Universal.context(), session());
        final String value = PREFIX_ACD_INFO + info.toJson();
        rtcc.dataChannel().send(value.getBytes(), 0, from);
    }

    private void handleCallRequest(String value) {
        try {
            final JSONObject request = new JSONObject(value.substring(PREFIX_CALL_REQUEST.length()));
            final String id = request.getString("mpi");
            rtcc.meetingPoint().asAttendee(id).join();
        } catch (Exception e) {
            Universal.logger().e(e);
            interrupt();
        }
    }

    /**
     * A non-empty usecase partner selects the HTTP variant carrying that partner; a null or empty
     * partner falls back to the variant queuing with the config mask and value.
     */
    @NonNull
    public static AcdCallStep with(@NonNull Session session) {
        final String partner = session.usecase.partner();
        if (!TextUtils.isEmpty(partner)) {
            return new AcdHttpCallStep(session, partner);
        }
        final long acdmask = session.config.acdMask();
        final long acdvalue = session.config.acdValue();
        return new AcdRtccCallStep(session, acdmask, acdvalue);
    }

    /**
     * Subclasses call this first, so presence is set before their request goes out; presence is
     * sent as the enum ordinal.
     */
    @CallSuper
    @Override
    public void execute() {
        rtcc.presence().set(Presence.ONLINE.ordinal());
    }

    /**
     * Final so no subclass can drop the auto-accept: parent handling runs first, then a RINGING
     * status accepts that call and every other status gets only the parent handling.
     */
    @Override
    @Event
    public final void onCallStatusEvent(@NonNull StatusEvent event) {
        super.onCallStatusEvent(event);

        switch (event.status()) {
            case RINGING: {
                accept(event.call());
            } break;

            default: {}
        }
    }

    /**
     * Bytes are decoded with the platform default charset; a message matching neither marker is
     * ignored here, and subclasses inspect it after calling super.
     */
    @CallSuper
    @Override
    public void onDataChannelMessage(@NonNull DataChannelOutOfBandEvent event) {
        final byte[] payload = event.payload();
        if (payload == null) {
            return;
        }
        final String value = new String(payload);
        if (value.startsWith(PREFIX_ACD_INFO)) {
            handleAcdInfo(event);
        } else if (value.startsWith(PREFIX_CALL_REQUEST)) {
            handleCallRequest(value);
        }
    }

    /**
     * Final and empty, so data-channel actions have no effect on any ACD step.
     */
    @Override
    public final void onDataChannelAction(@NonNull DataChannelAction action) {}

    @Event
    public void onMeetingPointErrorEvent(ErrorEvent event) {
        Universal.logger().e(event.message());
        interrupt();
    }

    /**
     * A null uid on INVITE skips the accept but still reaches call(); request types other than
     * INVITE and ACCEPT are ignored.
     */
    @Event
    public void onMeetingPointRequestEvent(RequestEvent event) {
        switch (event.type()) {
            case INVITE: {
                final String uid = event.uid();
                if (uid != null) {
                    event.meetingPoint().accept(uid);
                }
            }
            // falls through: an invite is also joined

            case ACCEPT: {
                call(event.meetingPoint());
            } break;

            default:{}
        }
    }

}
