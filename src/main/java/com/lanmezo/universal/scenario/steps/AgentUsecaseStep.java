/*
 * Host-side step started by a guest-ready message: with() builds it only when that message matches
 * the stored agent code. run() checks network and agent, then binds the scenario service. Once the
 * service is connected, the step fetches the usecase and builds a HOST session. If live
 * translation is enabled, it waits for the first ready signal before fetching the analytics agent
 * session, and that fetch ends in success with the consent step. A fetch error unbinds and
 * interrupts, and onUnbind disposes any pending translation wait.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepository;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Code;
import com.lanmezo.universal.agent.FetchUsecaseCallback;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;

import java.util.Locale;

import javax.inject.Inject;

public class AgentUsecaseStep extends Step implements FetchUsecaseCallback {

    /**
     * Filled by the injector in the constructor, before config and usecaseId are assigned.
     */
    @Inject
    public AnalyticsAgentSessionRepository analyticsAgentSessionRepository;

    @NonNull
    public final Config config;

    @NonNull
    private final String usecaseId;

    @Nullable
    private Runnable translationReadyDisposer;

    private AgentUsecaseStep(@NonNull Config config, @NonNull String usecaseId) {
        SDKInjectorI.Companion.getInjector().inject(this);
        this.config = config;
        this.usecaseId = usecaseId;
    }

    /**
     * The lambda returns null to satisfy a Unit-returning Kotlin function type; when it runs, the
     * step succeeds with whatever ConsentStep.nextStep picks for this session.
     */
    private void getAnalyticsAgentSession(Session session) {
        FetchAnalyticsAgentSessionKt.getAnalyticsAgentSession(analyticsAgentSessionRepository, session, () -> {
            success(ConsentStep.nextStep(session));
            return null;
        });
    }

    /**
     * Returns null when no agent code is stored or the message belongs to another code, so callers
     * must handle null.
     */
    @Nullable
    public static AgentUsecaseStep with(@NonNull GuestReady ready) {
        final Code code = Universal.agent().code();
        if (code == null || !ready.correspondsTo(code)) {
            return null;
        }
        final Config config = new Config().role(Session.Role.HOST).code(code).guestReady(ready);
        return new AgentUsecaseStep(config, String.valueOf(ready.usecaseId()));
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {

    }

    @Override
    public void onFetchUsecaseError(@NonNull Error e) {
        unbindService();
        interrupt();
    }

    @Override
    public void onFetchUsecaseSuccess(@NonNull Success success) {
        final Session session = new Session(config, success.usecase());
        // The language tag is language-country from the default locale, so en and US give "en-US",
        // while an empty country yields "en-".
        LiveTranslationAPI liveTranslationAPI = SDKInjectorI.Companion.getInjector().createReferenceComponent(
                new Reference.UseCase.LiveTranslation(),
                LiveTranslationAPI.Role.Host,
                new LiveTranslationAPI.LocaleLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()),
                session.environment().baseUrl()
        ).getLiveTranslationAPI();
        if (liveTranslationAPI.getEnabled()) {
            // Only the first true emission triggers the analytics fetch; keeping the dispose
            // reference lets onUnbind cancel a wait that has not finished.
            translationReadyDisposer = liveTranslationAPI
                    .isReady()
                    .filter(isReady -> isReady == true)
                    .take(1)
                    .subscribe(isReady -> onTranslationReady(this, session, isReady))::dispose;
        } else {
            getAnalyticsAgentSession(session);
        }
    }

    @Override
    public void onServiceConnected(@NonNull ScenarioService service) {
        super.onServiceConnected(service);
        // The usecase is fetched only after the service connects; the answer arrives in
        // onFetchUsecaseSuccess or onFetchUsecaseError.
        Universal.agent().fetchUsecase(usecaseId, this);
    }

    public static void onTranslationReady(
            AgentUsecaseStep step,
            Session session,
            Boolean aBoolean
    ) {
        step.getAnalyticsAgentSession(session);
    }

    public static boolean isTranslationReady(Boolean isReady) {
        return isReady;
    }

    @Override
    public void onUnbind() {
        // Disposing and nulling means a second unbind does nothing.
        if (translationReadyDisposer != null) {
            translationReadyDisposer.run();
            translationReadyDisposer = null;
        }
    }

    @Override
    public void run() {
        // Either failed precheck ends the step without binding; otherwise the flow continues in
        // onServiceConnected.
        if (!networkExpected()) {
            failure();
            return;
        }
        if (Universal.agent().get() == null) {
            failure();
            return;
        }
        bindService();
    }

}
