package com.lanmezo.universal.consent;

import androidx.annotation.NonNull;

import com.lanmezo.session.Reference;

/**
 * Posted by the screen that asked: the consent, its status set to the answer.
 */
public class ConsentResultEvent {
    @NonNull
    private final Reference.UseCase.Consent consent;

    public ConsentResultEvent(@NonNull Reference.UseCase.Consent consent) {
        this.consent = consent;
    }

    @NonNull
    public Reference.UseCase.Consent consent() {
        return consent;
    }
}
