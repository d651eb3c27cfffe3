/*
 * Forwards a received value to one of two steps, chosen by the constructor used: kind 0 calls
 * AgentUsecaseStep.onTranslationReady, and kind 1 calls proceedToConsent on a FetchReferenceStep.
 * Either way the session is passed along and the value is cast to Boolean.
 */
package com.lanmezo.universal.scenario.steps;

import com.lanmezo.universal.model.Session;

import io.reactivex.rxjava3.functions.Consumer;

public final class StepResultConsumer implements Consumer<Object> {
    // 0 forwards to AgentUsecaseStep, anything else to FetchReferenceStep
    public final int kind;
    public final Object step;
    public final Session session;

    public StepResultConsumer(AgentUsecaseStep step, Session session) {
        this.kind = 0;
        this.step = step;
        this.session = session;
    }

    public StepResultConsumer(FetchReferenceStep step, Session session) {
        this.kind = 1;
        this.step = step;
        this.session = session;
    }

    @Override
    public final void accept(Object value) {
        // Any kind other than 0 is treated as the FetchReferenceStep case.
        switch (this.kind) {
            case 0:
                AgentUsecaseStep.onTranslationReady((AgentUsecaseStep) this.step, this.session, (Boolean) value);
                return;
            default:
                ((FetchReferenceStep) this.step).proceedToConsent(this.session, (Boolean) value);
                return;
        }
    }
}
