/*
 * Loads the session reference for a config hash and sets the session up before consent. run fails
 * at once when no network is expected; otherwise it binds the scenario service, and once the
 * service is connected the repository fetches the reference on the IO dispatcher and the result
 * arrives in resumeWith. A success builds a Session, hands its JWT to Rtcc, creates the reference
 * component with live translation settings and moves to the consent step. When translation is
 * enabled, it first waits for the translation API to report ready. Failures and exceptions unbind
 * and fail the step, and results arriving after the step has left ACTIVE are dropped.
 */
package com.lanmezo.universal.scenario.steps;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.pratik.Result;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.session.Reference;
import com.lanmezo.session.SessionRepository;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;

import java.util.Locale;

import javax.inject.Inject;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

import kotlinx.coroutines.Dispatchers;

import net.midanex.sdk.Rtcc;

import org.jetbrains.annotations.NotNull;

public class FetchReferenceStep extends Step {

    @NonNull
    private final Config config;
    @Inject
    public SessionRepository sessionRepository;

    private FetchReferenceStep(@NonNull Config config) {
        this.config = config;
        // Field injection runs inside the constructor, so sessionRepository is set before any
        // other method can use it.
        SDKInjectorI.Companion.getInjector().inject(this);
    }

    @NotNull
    private LiveTranslationAPI.Role getLiveTranslationRole(@NotNull Session session) {
        // Maps the session role onto the live translation role; any other role throws
        // IllegalStateException, and when reached from resumeWith that exception is caught there
        // and the step fails.
        switch (session.config.role()) {
            case HOST:
                return LiveTranslationAPI.Role.Host;
            case GUEST:
                return LiveTranslationAPI.Role.Guest;
            case ATTENDEE:
                return LiveTranslationAPI.Role.Attendee;
            default:
                throw new IllegalStateException("Unexpected value: " + session.config.role());
        }
    }

    private static boolean isTrue(Boolean value) {
        return value;
    }

    void proceedToConsent(Session session, Boolean result) {
        success(ConsentStep.nextStep(session));
    }

    /**
     * @param config the connection's config
     * @return {@link FetchReferenceStep}, or null when the config has no hash
     */
    @Nullable
    public static Step next(@NonNull final Config config) {
        if (TextUtils.isEmpty(config.hash())) {
            Universal.logger().e("[hash] must not be null");
            return null;
        }

        return new FetchReferenceStep(config);
    }

    private void onReferenceReady(@NonNull Session session) {
        final Rtcc rtcc = Rtcc.instance();
        rtcc.provideRtccJWT(session.rtccJwt);

        SDKInjectorI component = SDKInjectorI.Companion.getInjector();
        // The locale tag joins language and country with a hyphen; for example, fr and CA give
        // fr-CA.
        LiveTranslationAPI liveTranslationAPI = component.createReferenceComponent(session.usecase.liveTranslation, getLiveTranslationRole(session), new LiveTranslationAPI.LocaleLanguage(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry()), session.environment().baseUrl()).getLiveTranslationAPI();

        // With translation enabled, success waits for the first true value from isReady; false
        // values are filtered out, and take(1) ends the subscription after moving on.
        if (liveTranslationAPI.getEnabled()) {
            liveTranslationAPI.isReady()
                    .filter(FetchReferenceStep::isTrue)
                    .take(1L)
                    .subscribe(new StepResultConsumer(this, session));
        } else {
            success(ConsentStep.nextStep(session));
        }
    }

    @NonNull
    public static Step with(@NonNull Usecase usecase) {
        final Config config = new Config().hash(usecase.hash());

        return new FetchReferenceStep(config);
    }

    @Override
    public void interrupt() {
        // Stops any reference fetch still in progress before the base interrupt runs.
        sessionRepository.interruptGetReference();
        super.interrupt();
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
    }

    public void onFetchReferenceFailure() {
        // Guards against a late callback after the step was interrupted or finished.
        if (!is(State.ACTIVE)) {
            return;
        }

        unbindService();
        failure();
    }

    public void onFetchReferenceSuccess(@NonNull final Session session) {
        if (!is(State.ACTIVE)) {
            return;
        }

        if (session.config.role() == Session.Role.HOST) {
            CaseReportClient.onReferenceFetchedAsHost(session);
        }

        onReferenceReady(session);
    }

    @Override
    public void onServiceConnected(@NonNull ScenarioService service) {
        super.onServiceConnected(service);
        Logger.INSTANCE.d("onServiceConnected() called with: service = [" + service + "]", null);
        // The fetch starts only once the service is connected, which run triggers through
        // bindService.
        sessionRepository.getReference(config.uri(), new Continuation<Result<Reference, Unit>>() {
            @NonNull
            @Override
            public CoroutineContext getContext() {
                return Dispatchers.getIO();
            }

            @Override
            public void resumeWith(@NonNull Object result) {
                // Any exception while reading the reference, building the session or setting up
                // analytics turns the success into onFetchReferenceFailure; analytics is set up
                // only after onFetchReferenceSuccess returns.
                if (result instanceof Result.Success) {
                    Result.Success success = (Result.Success) result;
                    try {
                        Reference reference = (Reference) success.getSuccess();
                        Reference.UseCase.Analytics analytics = reference.useCase.analytics;
                        onFetchReferenceSuccess(new Session(config, reference));
                        Rtcc.instance().setupAnalytics(analytics.uploadUrl, analytics.token);
                    } catch (Exception e) {
                        Logger.INSTANCE.e("Unable to get reference", e);
                        onFetchReferenceFailure();
                    }
                } else if (result instanceof Result.Error) {
                    Logger.INSTANCE.e("Unable to get reference");
                    onFetchReferenceFailure();
                }
            }
        });
    }

    @Override
    public void onUnbind() {
        Universal.unregister(this);
    }

    @Override
    public void run() {
        // Without an expected network the step fails without binding, so no fetch is attempted.
        if (!networkExpected()) {
            failure();
            return;
        }

        bindService();
    }

    @Override
    public String toString() {
        return "FetchReferenceStep{" + "hash='" + config.hash() + '\'' + '}';
    }
}
