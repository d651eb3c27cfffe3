/*
 * Application subclass that runs process-wide setup once, when the app is created: core
 * initialization, registration with Universal, analytics collection switched on, and logcat
 * recording restarted after old recordings are cleaned. It also logs exceptions that arrive as
 * events.
 */
package com.lanmezo.lanmezo;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lanmezo.core.InitLanmezoKt;
import com.lanmezo.extras.debug.LogcatRecorder;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.universal.Universal;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.util.ExceptionEvent;

public class VisualSupport extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        // initLanmezo runs before Universal.register and the analytics and logcat steps. Keep it
        // first when adding setup.
        InitLanmezoKt.initLanmezo(this);

        Universal.register(this);
        // Collection is enabled explicitly on every process start.
        FirebaseAnalytics.getInstance(this).setAnalyticsCollectionEnabled(true);
        LogcatRecorder.cleanOldAndStartRecording();
    }

    @Event
    public final void onExceptionEvent(ExceptionEvent<?, ?> exceptionEvent) {
        Logger.INSTANCE.e("onExceptionEvent()", exceptionEvent.exception());
    }
}
