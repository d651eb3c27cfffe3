/*
 * Names the buttons that a call screen bar can hold and maps two inputs onto them: role strings
 * through parse, and a reference's list of Reference.Button objects through valuesOf.
 * CallButtonBar builds its views from these values, and CallButtonImageView picks each one's icon
 * and content description from them.
 */
package com.lanmezo.universal.internal.view;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.session.Reference;

import java.util.ArrayList;
import java.util.List;

/**
 * The buttons of the call screen's bars; key is the role a usecase bar names them by.
 */
public enum CallButton {
    MICRO("start_micro"),
    VIDEO("start_camera"),
    VIDEO_SOURCE("switch_camera"),
    AUDIO_SOURCE("switch_speaker"),
    VIDEO_PAUSE_RESUME("pause_camera"),
    SHARE_MEDIA("share_media"),
    SHARE_PHOTO("share_photo"),
    SHARE_PICTURE("share_picture"),
    SAVE_MEDIA("save_media"),
    FLASH("start_torch"),
    ERASE("erase_drawing"),
    HANGUP("hangup_call"),
    SHARE_STOP("share_stop"),
    SNAPSHOT("snapshot"),
    RECORDING_PAUSE_RESUME("recording_pause_resume"),
    SCREENCAST("start_screencast"),
    MESSAGES("open_chat"),
    GEOLOCATION("geolocation"),
    UNKNOWN("unknown");

    /**
     * Role string matched by parse; CallButtonImageView also uses it as the content description.
     */
    @NonNull
    public final String key;

    CallButton(@NonNull String key) {
        this.key = key;
    }

    /**
     * @return the button of the role, UNKNOWN when none has it.
     */
    @NonNull
    public static CallButton parse(@Nullable String role) {
        // Linear scan over all values. A null role matches no key, since equals(null) is false,
        // and yields UNKNOWN.
        for (CallButton button : values()) {
            if (button.key.equals(role)) {
                return button;
            }
        }
        return UNKNOWN;
    }

    /**
     * @return the buttons of a reference's bar, in its order; null for no bar.
     */
    @Nullable
    public static CallButton[] valuesOf(@Nullable List<Reference.Button> buttons) {
        // A null list means no bar and returns null, while an empty list returns an empty array;
        // callers such as CallButtonBar.build add no buttons for null.
        if (buttons == null) {
            return null;
        }
        final List<CallButton> out = new ArrayList<>(buttons.size());
        for (Reference.Button button : buttons) {
            // Reference buttons without a mapping are dropped, so the array can be shorter than
            // the list, and order is kept.
            final CallButton callButton = valueOf(button);
            if (callButton != null) {
                out.add(callButton);
            }
        }
        return out.toArray(new CallButton[0]);
    }

    /**
     * Maps eleven Reference.Button types. The overload differs from the enum's valueOf(String) by
     * its parameter type. SHARE_PHOTO, SHARE_PICTURE, SAVE_MEDIA, SHARE_STOP, SNAPSHOT,
     * RECORDING_PAUSE_RESUME and GEOLOCATION are never produced here.
     */
    @Nullable
    private static CallButton valueOf(@NonNull Reference.Button button) {
        if (button instanceof Reference.Button.EraseDrawing) return ERASE;
        if (button instanceof Reference.Button.HangupCall) return HANGUP;
        if (button instanceof Reference.Button.OpenChat) return MESSAGES;
        if (button instanceof Reference.Button.PauseCamera) return VIDEO_PAUSE_RESUME;
        if (button instanceof Reference.Button.ShareMedia) return SHARE_MEDIA;
        if (button instanceof Reference.Button.StartCamera) return VIDEO;
        if (button instanceof Reference.Button.StartMicro) return MICRO;
        if (button instanceof Reference.Button.StartScreencast) return SCREENCAST;
        if (button instanceof Reference.Button.StartTorch) return FLASH;
        if (button instanceof Reference.Button.SwitchCamera) return VIDEO_SOURCE;
        if (button instanceof Reference.Button.SwitchSpeaker) return AUDIO_SOURCE;
        return null;
    }
}
