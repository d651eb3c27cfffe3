/*
 * Follows a geolocation request from the remote side through GEOLOCATION_RESPONSE messages on the
 * data channel. handle reads the response status and moves between requesting and stopped. onStart
 * arms a one-minute timeout on a Handler bound to the creating thread's looper, and onRestart
 * pushes that deadline back. Each start or stop posts an empty Event on the Rtcc bus, while each
 * successful response posts an Event carrying the new Location and keeps it as the latest. When
 * the timeout fires, the initial-request flag is cleared and the request stops.
 */
package com.lanmezo.universal.internal.model;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.common.DataChannelAction;

import java.util.EnumSet;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Rtcc;

public class GpsRequest {

    public static class Event {

        @Nullable
        private final Location location;

        public Event() {
            this.location = null;
        }

        @Nullable
        public Location location() {
            return location;
        }

        public Event(@Nullable Location location) {
            this.location = location;
        }

    }

    /**
     * Actions
     */
    public static final EnumSet<DataChannelAction> ACTIONS = EnumSet.of(
            DataChannelAction.GEOLOCATION_RESPONSE
    );

    /**
     * Single message code for the timeout, so removeMessages cancels exactly the pending deadline.
     */
    private static final int MSG = 1;

    private boolean isRequesting = false;

    private boolean isInitialRequest = true;

    @Nullable
    private Location location;

    /**
     * Runs one minute after onStart or the last onRestart unless cancelled first; it ends the
     * initial request and stops requesting.
     */
    @SuppressLint("HandlerLeak")
    private final Handler timeout = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            isInitialRequest = false;
            onStop();
        }
    };

    /**
     * Parses the response a second time into a Location with the provider "Remote", stores it and
     * posts it on the bus; null data does nothing.
     */
    private void handleLocation(@Nullable String data) {
        if (data != null) {
            final GeolocationResponse geolocationResponse = GeolocationResponse.Companion.fromJson(data);

            final Location location = new Location("Remote");
            location.setLatitude(geolocationResponse.getLatitude());
            location.setLongitude(geolocationResponse.getLongitude());
            location.setTime(geolocationResponse.getTimestamp());
            location.setAccuracy(geolocationResponse.getAccuracy().floatValue());

            this.location = location;

            Rtcc.instance().bus().post(new Event(location));
        }
    }

    /**
     * When not requesting it acts as onStart; otherwise it replaces the pending timeout with a
     * fresh one-minute deadline.
     */
    private synchronized void onRestart() {
        if (!isRequesting) {
            onStart();
            return;
        }

        timeout.removeMessages(MSG);
        timeout.sendMessageDelayed(timeout.obtainMessage(MSG), TimeUnit.MINUTES.toMillis(1));
    }

    /**
     * Success starts requesting and then records the location, while a displayed or accepted
     * first-use popup extends the deadline and a declined popup stops. Other statuses change
     * nothing.
     */
    public void handle(@NonNull DataChannelAction action, @Nullable String data) {
        switch (action) {
            case GEOLOCATION_RESPONSE: {
                final GeolocationResponse response = GeolocationResponse.Companion.fromJson(data);
                if (GeolocationStatus.Success.INSTANCE.getValue().equals(response.getStatus())) {
                    // Application is ready to send again location data.
                    onStart();
                    // Handle new location response data
                    handleLocation(data);
                    break;
                }
                if (GeolocationStatus.FirstUsagePopupAccepted.INSTANCE.getValue().equals(response.getStatus()) ||
                        GeolocationStatus.FirstUsagePopupDisplayed.INSTANCE.getValue().equals(response.getStatus())) {
                    onRestart();
                    break;
                }
                if (GeolocationStatus.FirstUsagePopupDeclined.INSTANCE.getValue().equals(response.getStatus())) {
                    onStop();
                    break;
                }
            }
        }
    }

    public boolean isInitialRequest() {
        return isInitialRequest;
    }

    public boolean isRequesting() {
        return isRequesting;
    }

    @Nullable
    public Location location() {
        return location;
    }

    /**
     * Does nothing while already requesting, so a repeated Success doesn't extend the timeout.
     */
    public synchronized void onStart() {
        if (isRequesting) return;

        isRequesting = true;

        timeout.sendMessageDelayed(timeout.obtainMessage(MSG), TimeUnit.MINUTES.toMillis(1));
        Rtcc.instance().bus().post(new Event());
    }

    /**
     * Cancels the pending timeout so it can't fire after stopping.
     */
    public synchronized void onStop() {
        if (!isRequesting) return;

        isRequesting = false;

        timeout.removeMessages(MSG);
        Rtcc.instance().bus().post(new Event());
    }
}
