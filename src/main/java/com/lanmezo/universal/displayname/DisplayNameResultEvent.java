/*
 * Carries the form object back over the bus; DisplayNameAndLiveTranslation.accept builds it from
 * itself, so listeners receive the instance that accept was called on.
 */
package com.lanmezo.universal.displayname;

import androidx.annotation.NonNull;

/**
 * Posted when the user has filled the form in.
 */
public class DisplayNameResultEvent {
    @NonNull
    private final DisplayNameAndLiveTranslation displayNameAndLiveTranslation;

    public DisplayNameResultEvent(@NonNull DisplayNameAndLiveTranslation displayNameAndLiveTranslation) {
        this.displayNameAndLiveTranslation = displayNameAndLiveTranslation;
    }

    @NonNull
    public DisplayNameAndLiveTranslation displayNameAndLiveTranslation() {
        return displayNameAndLiveTranslation;
    }
}
