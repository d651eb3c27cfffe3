package com.lanmezo.universal.internal.ui;

import android.annotation.SuppressLint;
import android.content.Context;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.UiUtils;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;

/**
 * Follows the calls for the call overlay feature: the screen share's overlay needs the right to
 * draw over other apps, so an active call without it shows a notification that leads to the
 * setting; the call's end takes it away.
 */
public final class CallOverlay {
    @SuppressLint("StaticFieldLeak") // application context
    private static CallOverlay instance;

    @NonNull
    private final Context context;

    private CallOverlay(@NonNull Context context) {
        this.context = context.getApplicationContext();
        Universal.register(this);
    }

    @NonNull
    public static synchronized CallOverlay instance(@NonNull Context context) {
        if (instance == null) {
            instance = new CallOverlay(context);
        }
        return instance;
    }

    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        switch (event.status()) {
            case ACTIVE:
                if (Feature.CALL_OVERLAY.isEnabled(context) && !UiUtils.canDrawOverlays(context)) {
                    UniversalNotification.OVERLAY_PERMISSION_REQUIRED.show(context);
                }
                break;
            case ENDED:
                UniversalNotification.OVERLAY_PERMISSION_REQUIRED.cancel(context);
                break;
            default:
                break;
        }
    }
}
