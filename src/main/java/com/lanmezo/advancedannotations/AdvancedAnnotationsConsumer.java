/*
 * Passes each value emitted to this RxJava Consumer to one of two static handlers on
 * AdvancedAnnotationsAPIImpl, together with the stored api instance; which handler runs is fixed
 * by the integer given at construction.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

import io.reactivex.rxjava3.functions.Consumer;

public final class AdvancedAnnotationsConsumer implements Consumer {
    public final int switching_field;
    public final AdvancedAnnotationsAPIImpl api;

    public AdvancedAnnotationsConsumer(AdvancedAnnotationsAPIImpl advancedAnnotationsAPIImpl, int i) {
        this.switching_field = i;
        this.api = advancedAnnotationsAPIImpl;
    }

    @Override // io.reactivex.rxjava3.functions.Consumer
    public final void accept(Object obj) {
        // A selector of 0 treats the value as a SettingsInteractor.State; any other number treats
        // it as an InbandMessageAnnotation, so a value of the wrong type fails the cast with
        // ClassCastException.
        switch (this.switching_field) {
            case 0:
                AdvancedAnnotationsAPIImpl.handleSettingsState(this.api, (SettingsInteractor.State) obj);
                return;
            default:
                AdvancedAnnotationsAPIImpl.handleInbandMessageAnnotation(this.api, (AdvancedAnnotationsAPI.InbandMessageAnnotation) obj);
                return;
        }
    }
}
