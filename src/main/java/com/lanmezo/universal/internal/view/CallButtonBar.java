package com.lanmezo.universal.internal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;

/**
 * A bar of the call screen: one button per entry of the usecase's local or remote bar, each
 * click reported to the listener with the bar's side.
 */
public class CallButtonBar extends LinearLayout {

    public interface Listener {
        void onCallButtonClick(@NonNull CallButtonImageView imageView, @NonNull CallButton button, boolean remote);
    }

    @Nullable
    private Listener listener;
    private boolean remote;

    public CallButtonBar(Context context) {
        super(context);
    }

    public CallButtonBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallButtonBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnCallButtonClickListener(@Nullable Listener listener) {
        this.listener = listener;
    }

    /** (Re)creates the buttons of the session's usecase bar, the remote one or the local one. */
    public void build(@NonNull Session session, boolean remote) {
        this.remote = remote;
        removeAllViews();
        final CallButton[] buttons = session.usecase.buttons(remote ? Usecase.Bar.Role.REMOTE : localRole(session.config.role()));
        if (buttons == null) {
            return;
        }
        for (CallButton button : buttons) {
            final CallButtonImageView imageView = new CallButtonImageView(getContext(), button);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCallButtonClick(imageView, imageView.getButton(), CallButtonBar.this.remote);
                    }
                }
            });
            addView(imageView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    /** The bar of the user's own buttons: a reference gives a guest's as MOBILE and an attendee's as ATTENDEE. */
    private static Usecase.Bar.Role localRole(@NonNull Session.Role role) {
        switch (role) {
            case GUEST:
                return Usecase.Bar.Role.MOBILE;
            case ATTENDEE:
                return Usecase.Bar.Role.ATTENDEE;
            default:
                return Usecase.Bar.Role.LOCAL;
        }
    }

    /** @return the view of this button, null when the bar has none. */
    @Nullable
    public CallButtonImageView find(@NonNull CallButton button) {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof CallButtonImageView && ((CallButtonImageView) child).getButton() == button) {
                return (CallButtonImageView) child;
            }
        }
        return null;
    }

    /**
     * Buttons are enabled only during an active call; the toggles are shown activated while what
     * they control is on.
     */
    public void update(@Nullable Call call) {
        final boolean active = call != null && call.status() == Call.Status.ACTIVE;
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (!(child instanceof CallButtonImageView)) {
                continue;
            }
            final CallButton button = ((CallButtonImageView) child).getButton();
            child.setEnabled(active || button == CallButton.HANGUP);
            child.setActivated(active && isOn(call, button));
        }
    }

    private static boolean isOn(@NonNull Call call, @NonNull CallButton button) {
        switch (button) {
            case MICRO:
                return !call.audio().isRecorderMuted();
            case VIDEO:
                return call.video().isSending();
            case SHARE_STOP:
            case SCREENCAST:
                return call.screenshare().isSending();
            case FLASH:
                return call.video().producer() instanceof MyVideoProducerCameraView
                        && ((MyVideoProducerCameraView) call.video().producer()).isFlashEnabled();
            default:
                return false;
        }
    }

    public void show() {
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setVisibility(VISIBLE);
        }
        animate().alpha(1f).start();
    }

    public void hide() {
        animate().alpha(0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                setVisibility(GONE);
            }
        }).start();
    }
}
