/*
 * ACD variant that asks the guest API over HTTP for an agent of one partner. execute() submits the
 * request. The answer comes either through onRequestAgentSuccess or as a data-channel message with
 * the incoming-request marker, and both paths build the same HttpAcdRequest. A pending request is
 * stored and posted on the bus, any other status interrupts, and interrupt() cancels a stored
 * request before the parent teardown.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.guest.AgentHttpAcd;
import com.lanmezo.universal.guest.HttpAcdRequest;
import com.lanmezo.universal.guest.UniversalGuest;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;

import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;

public class AcdHttpCallStep extends AcdCallStep implements UniversalGuest.RequestAgentCallback, UniversalGuest.CancelAgentCallback {

    private static final String PREFIX_INCOMING_REQUEST = "@INCOMING_REQUEST@";

    @NonNull
    private final String partner;

    /**
     * Replaced on every agent answer and cleared on interrupt; null means there is nothing to
     * cancel.
     */
    @Nullable
    private HttpAcdRequest httpAcdRequest;

    public AcdHttpCallStep(@NonNull Session session, @NonNull String partner) {
        super(session);
        this.partner = partner;
    }

    /**
     * The field is set before the pending check, so when the status is not pending the interrupt
     * that follows also sends a cancel for this very request.
     */
    private void handleHttpAgentRequestResponse(@NonNull AgentHttpAcd.Result.Data data) {
        httpAcdRequest = new HttpAcdRequest(data.id, data.partner, data.estimatedTime, data.status);
        if (!httpAcdRequest.isPending()) {
            interrupt();
            return;
        }
        rtcc.bus().post(httpAcdRequest);
    }

    @Nullable
    public HttpAcdRequest agentRequest() {
        return httpAcdRequest;
    }

    @Override
    public void execute() {
        super.execute();
        Universal.guest().requestAgent(session(), partner, this);
    }

    /**
     * Clearing the field after the cancel call means repeated interrupts send at most one cancel
     * per stored request.
     */
    @Override
    public void interrupt() {
        if (httpAcdRequest != null) {
            Universal.guest().cancelAgent(session(), httpAcdRequest, this);
            httpAcdRequest = null;
        }
        super.interrupt();
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        super.onBind(scenario);
    }

    /**
     * The parent handles its own markers first; the payload is decoded again, and text after the
     * incoming-request marker is parsed as agent data, with a null parse result dropped silently.
     */
    @Override
    public void onDataChannelMessage(@NonNull DataChannelOutOfBandEvent event) {
        super.onDataChannelMessage(event);
        final byte[] payload = event.payload();
        if (payload == null) {
            return;
        }
        final String value = new String(payload);
        if (value.startsWith(PREFIX_INCOMING_REQUEST)) {
            final AgentHttpAcd.Result.Data data = Moshi.fromJson(AgentHttpAcd.Result.Data.class, value.substring(PREFIX_INCOMING_REQUEST.length()));
            if (data != null) {
                handleHttpAgentRequestResponse(data);
            }
        }
    }

    /**
     * Interrupt sends a cancel only if an earlier answer had already been stored.
     */
    @Override
    public void onRequestAgentError() {
        Universal.logger().e("onRequestAgentError");
        interrupt();
    }

    @Override
    public void onRequestAgentSuccess(@NonNull AgentHttpAcd.Result.Data data) {
        handleHttpAgentRequestResponse(data);
    }

    @Override
    public void onCancelAgentError() {

    }

    @Override
    public void onCancelAgentSuccess() {

    }
}
