/*
 * Runs a direct call to one user: execute sends a data-channel request carrying the local user
 * info to the target uid, and then the step waits. A data-channel reply equal to the decline bytes
 * interrupts the step. The accept bytes change nothing, so the step keeps waiting for call events.
 * When a call status event reports RINGING, the call is accepted at once.
 */
package com.lanmezo.universal.scenario.steps;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.model.DataChannelParser;
import com.lanmezo.universal.model.Session;

import java.util.Arrays;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;

public class DirectCallStep extends CallStep {

    /**
     * Compared byte for byte with the whole incoming payload, so a message matches only when it is
     * exactly this text with nothing appended.
     */
    private static final byte[] PREFIX_DIRECT_ACCEPT = "@DIRECT_ACCEPT@".getBytes();
    private static final byte[] PREFIX_DIRECT_DECLINE = "@DIRECT_DECLINE@".getBytes();
    private static final String PREFIX_DIRECT_REQUEST = "@DIRECT_REQUEST@";

    @NonNull
    private final String uid;

    private DirectCallStep(@NonNull final Session session, @NonNull final String uid) {
        super(session);
        this.uid = uid;
    }

    @Nullable
    public static DirectCallStep with(@NonNull final Session session) {
        // The callee id wins and the config uid is only a fallback; when both are null or empty,
        // no step is built and null is returned.
        String uid = session.config.calleeId();
        if (TextUtils.isEmpty(uid)) {
            uid = session.config.uid();
        }

        return TextUtils.isEmpty(uid) ? null : new DirectCallStep(session, uid);
    }

    @Override
    public void execute() {
        Logger.INSTANCE.d("execute() called", null);
        final String sipMessage = new StringBuilder(PREFIX_DIRECT_REQUEST)
                .append(new DataChannelParser.UserInfo(Universal.context(), session()).toJson())
                .toString();

        sendDataChannel(uid, sipMessage);
    }

    @Override
    @Event
    public void onCallStatusEvent(@NonNull final StatusEvent event) {
        super.onCallStatusEvent(event);

        switch (event.status()) {
            case RINGING:
                accept(event.call());
                break;
            default:
        }
    }

    @Override
    public void onDataChannelMessage(@NonNull final DataChannelOutOfBandEvent event) {
        super.onDataChannelMessage(event);

        final byte[] payload = event.payload();

        if (Arrays.equals(payload, PREFIX_DIRECT_ACCEPT)) {
            // remote user accepted direct communication, wait for the call event

        } else if (Arrays.equals(payload, PREFIX_DIRECT_DECLINE)) {
            Universal.logger().i("Remote user declined direct call");
            interrupt();
        }
    }
}
