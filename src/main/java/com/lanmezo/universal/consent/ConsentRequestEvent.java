package com.lanmezo.universal.consent;

import androidx.annotation.NonNull;

import com.lanmezo.session.Reference;

/**
 * Posted by the consent step: a screen asks the user for this consent.
 */
public class ConsentRequestEvent {
    @NonNull
    private final Reference.UseCase.Consent consent;

    public ConsentRequestEvent(@NonNull Reference.UseCase.Consent consent) {
        this.consent = consent;
    }

    @NonNull
    public Reference.UseCase.Consent consent() {
        return consent;
    }
}
