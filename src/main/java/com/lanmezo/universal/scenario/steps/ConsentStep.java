/*
 * Asks a guest or attendee for consent and waits for the answer before the scenario moves on.
 * nextStep decides whether the step is needed at all. Hosts go straight to permissions; others get
 * this step only when the usecase has a guest consent and the config does not ignore consent, and
 * otherwise go to the display name step. run binds the service and posts a ConsentRequestEvent on
 * the Rtcc bus. onConsentResultEvent, received while bound, reports the action and then succeeds
 * on acceptance or fails on refusal.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

public class ConsentStep extends Step implements Step.WithSession {

    @NonNull
    private final Session session;

    @NonNull
    private final Reference.UseCase.Consent consent;

    private ConsentStep(@NonNull Session session, @NonNull Reference.UseCase.Consent consent) {
        this.session = session;
        this.consent = consent;
    }

    /**
     * Give the next step related to the session parameters
     *
     * @param session the working session
     * @return the next step according to the configuration
     */
    @NonNull
    public static Step nextStep(@NonNull Session session) {
        final Usecase usecase = session.usecase;
        if (session.config.role() == Session.Role.HOST) {
            return PermissionsStep.nextStep(session);
        }

        final Reference.UseCase.Consent consent = usecase.guest().consent;

        final Boolean ignoreConsent = session.config.ignoreConsent();

        // A null ignoreConsent counts as false, so only an explicit true skips consent.
        if (consent != null && (ignoreConsent == null || !ignoreConsent)) {
            return new ConsentStep(session, consent);
        }

        return DisplayNameStep.nextStep(session);
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
    }

    @Event
    public void onConsentResultEvent(ConsentResultEvent event) {
        final Session session = this.session;
        final Usecase usecase = session.usecase;


        if (session.config.role() == Session.Role.HOST) {
            throw new UnsupportedOperationException("Agent Consent Result");
        }

        final Reference.UseCase.Consent origin = usecase.guest().consent;
        final Reference.UseCase.Consent consent = event.consent();

        // Identity comparison: the result must carry the same consent object the usecase holds,
        // not an equal copy. A status that is neither accepted nor refused leaves the step
        // waiting.
        if (origin != null && origin == consent) {
            CaseReportClient.onConsentAction(this.session, consent);
            Reference.UseCase.Consent.Status status = consent.status;

            if (status == Reference.UseCase.Consent.Status.Accepted.INSTANCE) {
                Universal.logger().i("Consent accepted");
                success(DisplayNameStep.nextStep(session));
            } else if (status == Reference.UseCase.Consent.Status.Refused.INSTANCE) {
                unbindService();
                failure("Consent refused");
            }
        } else {
            Universal.logger().e("Consent not matching with current configuration");
        }
    }


    @Override
    public void onUnbind() {
        Universal.unregister(this);
    }

    @Override
    public void run() {
        // The service is bound before the request is posted, so the result event can reach
        // onConsentResultEvent.
        bindService();
        final Rtcc rtcc = Rtcc.instance();
        rtcc.bus().post(new ConsentRequestEvent(consent));
    }

    @Override
    @NonNull
    public Session session() {
        return session;
    }
}
