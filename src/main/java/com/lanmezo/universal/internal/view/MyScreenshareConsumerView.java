/*
 * Receives the remote screen share as frames and draws each one while the engine has it started.
 * Start marks it started and activates screen share in the capabilities. Stop and unbind both
 * clear the picture, but only stop also tells the capabilities that the share stopped.
 */
package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.universal.di.SDKInjectorI;

import javax.inject.Inject;

import net.midanex.sdk.Call;
import net.midanex.sdk.Frame;
import net.midanex.sdk.ScreenshareConsumer;

/** Shows the screen share the remote party sends. */
public class MyScreenshareConsumerView extends FrameView implements ScreenshareConsumer {

    @Inject
    public CapabilitiesRepository capabilitiesRepository;

    private boolean isStarted;

    public MyScreenshareConsumerView(Context context) {
        super(context);
        init();
    }

    public MyScreenshareConsumerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Edit mode (the layout preview) skips injection, so the capabilities field stays null there.
     */
    private void init() {
        if (isInEditMode()) {
            return;
        }
        SDKInjectorI.Companion.getInjector().getCallComponent().inject(this);
    }

    @Override
    public void onBind(@NonNull Call call) {
    }

    @Override
    public void onStart() {
        isStarted = true;
        capabilitiesRepository.activateScreenShare();
    }

    @Override
    public void onStop() {
        isStarted = false;
        capabilitiesRepository.stopScreenShare();
        // clearFrame leaves the view blank instead of keeping the last frame on screen.
        clearFrame();
    }

    @Override
    public void onUnbind() {
        isStarted = false;
        clearFrame();
    }

    @Override
    public boolean isStarted() {
        return isStarted;
    }

    @Override
    public void onFrame(@NonNull Frame frame) {
        showFrame(frame);
    }
}
