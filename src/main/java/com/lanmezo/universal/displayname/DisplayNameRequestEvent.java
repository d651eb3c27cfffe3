/*
 * Wraps the form data that a display-name step wants shown so it can be posted on a bus; calling
 * accept on that same form object posts the matching result event.
 */
package com.lanmezo.universal.displayname;

import androidx.annotation.NonNull;

/**
 * Posted by the display-name step: a screen shows the form.
 */
public class DisplayNameRequestEvent {
    @NonNull
    private final DisplayNameAndLiveTranslation displayNameAndLiveTranslation;

    public DisplayNameRequestEvent(@NonNull DisplayNameAndLiveTranslation displayNameAndLiveTranslation) {
        this.displayNameAndLiveTranslation = displayNameAndLiveTranslation;
    }

    @NonNull
    public DisplayNameAndLiveTranslation displayNameAndLiveTranslation() {
        return displayNameAndLiveTranslation;
    }
}
