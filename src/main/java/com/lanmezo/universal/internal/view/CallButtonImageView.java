/*
 * Binds one CallButton to an ImageView for its whole life: the button is fixed at construction,
 * and the icon and content description are set from it there. CallButtonBar.build creates one per
 * bar entry, and reads getButton back when a click is reported, in find and in update.
 */
package com.lanmezo.universal.internal.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

/**
 * One button of a call button bar: shows its button's icon, activated while what it toggles is
 * on (micro, camera, torch...).
 */
@SuppressLint("AppCompatCustomView")
public class CallButtonImageView extends ImageView {

    /**
     * Final, so one view always stands for the same button; a different button needs a new view.
     */
    @NonNull
    private final CallButton button;

    public CallButtonImageView(@NonNull Context context, @NonNull CallButton button) {
        super(context);
        this.button = button;
        // Icons are platform drawables from android.R.drawable. The on/off look comes from the
        // activated state that CallButtonBar.update sets, not from swapping images.
        setImageResource(icon(button));
        // The key gives accessibility services a label for an image-only button.
        setContentDescription(button.key);
    }

    @NonNull
    public CallButton getButton() {
        return button;
    }

    @DrawableRes
    private static int icon(@NonNull CallButton button) {
        // Every current CallButton value has a case except UNKNOWN, which falls to the help icon.
        // Several buttons share one icon, for example VIDEO, VIDEO_SOURCE and SNAPSHOT.
        switch (button) {
            case MICRO:
                return android.R.drawable.ic_btn_speak_now;
            case VIDEO:
            case VIDEO_SOURCE:
            case SNAPSHOT:
                return android.R.drawable.ic_menu_camera;
            case AUDIO_SOURCE:
                return android.R.drawable.ic_lock_silent_mode_off;
            case VIDEO_PAUSE_RESUME:
            case RECORDING_PAUSE_RESUME:
                // The same pause icon stands for both states of these toggles.
                return android.R.drawable.ic_media_pause;
            case SHARE_MEDIA:
            case SHARE_PHOTO:
            case SHARE_PICTURE:
            case SCREENCAST:
                return android.R.drawable.ic_menu_share;
            case SAVE_MEDIA:
                return android.R.drawable.ic_menu_save;
            case FLASH:
                return android.R.drawable.ic_menu_view;
            case ERASE:
                return android.R.drawable.ic_menu_delete;
            case HANGUP:
            case SHARE_STOP:
                // HANGUP and SHARE_STOP share the close icon.
                return android.R.drawable.ic_menu_close_clear_cancel;
            case MESSAGES:
                return android.R.drawable.sym_action_chat;
            case GEOLOCATION:
                return android.R.drawable.ic_menu_mylocation;
            default:
                return android.R.drawable.ic_menu_help;
        }
    }
}
