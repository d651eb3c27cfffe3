/*
 * ACD variant that queues through rtcc.acd() with the config mask and value; a false return from
 * request() interrupts, and interrupt() cancels the queue entry unconditionally. Losing the
 * network or registration while no call exists raises a flag. The request is then resubmitted once
 * the SDK is CONNECTED and the user is REGISTERED. Queue and ready events only refresh the service
 * notification.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.presence.RegistrationEvent;

public class AcdRtccCallStep extends AcdCallStep {

    private final long mask;
    private final long value;

    /**
     * Set by NETWORK_LOST or NOT_REGISTERED while idle and cleared right after a retry, so one
     * loss leads to one resubmission.
     */
    private boolean flagRetryAfterConnection;

    public AcdRtccCallStep(@NonNull Session session, long mask, long value) {
        super(session);
        this.mask = mask;
        this.value = value;
    }

    /**
     * All four conditions must hold, so whichever event comes last fires it. For example
     * NETWORK_LOST, then CONNECTED while the user is unregistered (no retry), then REGISTERED
     * (retry). execute() runs in full, so presence is set again, and the flag is cleared even if
     * that request fails.
     */
    private void retryAfterConnection() {
        final User user = rtcc.user();
        if (flagRetryAfterConnection && rtcc.status() == Rtcc.Status.CONNECTED && user != null && user.status() ==  User.Status.REGISTERED) {
            execute();
            flagRetryAfterConnection = false;
        }
    }

    @Override
    public void execute() {
        super.execute();
        // On a false return the mask and value are logged, then the step interrupts.
        if (!rtcc.acd().request(mask, value)) {
            Universal.logger().e(" request error: mask:"+mask+" value:"+value);
            interrupt();
        }
    }

    @Override
    public void interrupt() {
        rtcc.acd().cancel();
        super.interrupt();
    }

    @Event
    public final void onAcdQueueEvent(AcdQueueEvent event) {
        Logger.INSTANCE.d("onAcdQueueEvent() called with: event = [" + event + "]", null);
        updateServiceNotification();
    }

    @Event
    public final void onAcdReadyEvent(AcdReadyEvent event) {
        Logger.INSTANCE.d("onAcdReadyEvent() called with: event = [" + event + "]", null);
        updateServiceNotification();
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        super.onBind(scenario);
    }

    @Event
    @Override
    public void onRegistrationEvent(@NonNull RegistrationEvent event) {
        super.onRegistrationEvent(event);
        // While a call exists registration changes neither raise the flag nor resubmit, so the
        // running call is never re-queued.
        if (rtcc.call().get() != null) {
            return;
        }
        switch (event.status()) {
            case REGISTERED: {
                retryAfterConnection();
            } break;

            case NOT_REGISTERED: {
                flagRetryAfterConnection = true;
            } break;

            default:{}
        }
    }

    @Event
    @Override
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        super.onRtccStatus(status);
        // Same guard as for registration: connectivity changes during a call are ignored.
        if (rtcc.call().get() != null) {
            return;
        }
        switch (status) {
            case CONNECTED: {
                retryAfterConnection();
            } break;

            case NETWORK_LOST: {
                flagRetryAfterConnection = true;
            } break;

            default:{}
        }
    }

}
