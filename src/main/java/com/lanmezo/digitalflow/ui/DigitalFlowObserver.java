/*
 * Routes LiveData-style observed values to one of three static DigitalFlowFragment handlers,
 * chosen by the callbackId fixed at construction. One class serves several observers, each bound
 * to a fragment and a numeric id.
 */
package com.lanmezo.digitalflow.ui;

import androidx.lifecycle.Observer;

import com.google.android.gms.common.api.ResolvableApiException;
import com.lanmezo.pratik.PushNotificationPayload;

public final class DigitalFlowObserver implements Observer {
    // Selects which fragment callback receives the observed value
    public final int callbackId;
    public final DigitalFlowFragment fragment;

    public DigitalFlowObserver(DigitalFlowFragment digitalFlowFragment, int i) {
        this.callbackId = i;
        this.fragment = digitalFlowFragment;
    }

    @Override
    public final void onChanged(Object obj) {
        // Each value is cast to the type its handler expects; pairing an id with a source of
        // another type throws ClassCastException at this cast.
        switch (this.callbackId) {
            case 0:
                DigitalFlowFragment.requestLocationResolution(this.fragment, (ResolvableApiException) obj);
                return;
            case 1:
                DigitalFlowFragment.onPushNotificationPayload(this.fragment, (PushNotificationPayload) obj);
                return;
            // Any id other than 0 or 1, including negatives, falls through to the String response
            // handler.
            default:
                DigitalFlowFragment.invokeSendResponse(this.fragment, (String) obj);
                return;
        }
    }
}
