/*
 * Shows a popup under the host's geolocation button with the guest's last known position. It then
 * sends a geolocation request over the data channel unless one is already running. The GpsRequest
 * in the session's remote state holds both the last location and the running flag.
 */
package com.lanmezo.universal.internal.ui;

import android.app.Activity;
import android.location.Location;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.universal.R;
import com.lanmezo.universal.internal.model.GeoLocationRequest;
import com.lanmezo.universal.internal.model.GpsRequest;
import com.lanmezo.universal.model.Session;

import java.util.Locale;
import java.util.UUID;

/**
 * The host's geolocation button: shows the guest's last known position under the button, and
 * asks the guest for a new one when no request is running.
 */
public final class GpsPopupWindow {
    private GpsPopupWindow() {
    }

    public static void show(@NonNull Activity activity, @Nullable Session session, @NonNull View anchor) {
        if (session == null) {
            return;
        }
        final GpsRequest gpsRequest = session.remoteState.gpsRequest();
        final Location location = gpsRequest.location();
        final TextView text = new TextView(activity);
        // 8 dp converted to pixels; for example, density 2.0 gives 16 px.
        final int padding = (int) (8 * activity.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        text.setBackgroundColor(0xEE212121);
        text.setTextColor(0xFFFFFFFF);
        // The root locale keeps a dot as the decimal separator in every language. For example:
        // "48.856600, 2.352200 (±12 m)", with the accuracy rounded to whole metres.
        text.setText(location != null
                ? String.format(Locale.ROOT, "%.6f, %.6f (±%.0f m)", location.getLatitude(), location.getLongitude(), location.getAccuracy())
                : activity.getText(R.string.universal_location_unknown));
        // Focusable together with outside-touchable lets a tap outside the popup, or back, close
        // it.
        final PopupWindow popup = new PopupWindow(text, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setOutsideTouchable(true);
        popup.showAsDropDown(anchor);
        // The popup opens before the request, so it shows the previous fix. Each request gets a
        // fresh UUID as its requestId. onStart marks the request as running, so another tap finds
        // isRequesting true and sends nothing.
        if (!gpsRequest.isRequesting()) {
            DataChannelAction.REQUEST_GEOLOCATION.send(new Gson().toJson(new GeoLocationRequest(UUID.randomUUID().toString())));
            gpsRequest.onStart();
        }
    }
}
