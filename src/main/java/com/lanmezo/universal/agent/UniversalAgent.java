/*
 * Keeps the signed-in agent and its server data (pin code, usecases, consent, provider
 * customizations, integration scopes, offline media usecases, AR overlay models) in memory and in
 * the Repository, and runs every agent request against the REST API. Each Lazy field's init reads
 * its value from the Repository, and its set override also saves the value there, so any update or
 * clear is persisted. Most public methods read the current agent, send an asynchronous Retrofit
 * call with its bearer token, check for a 401 or a replaced agent through detectAgentInvalidated,
 * then update the Lazy fields and post the new objects on the Rtcc event bus. Registration is a
 * two-step chain: create a session or authorization token, then refresh the identity with that
 * token, which replaces all stored state through wipe and applyUpdates. Push messages arrive on
 * the @Event methods, because the constructor registers this object on the bus, and they drive
 * pin-code changes and guest-ready notifications.
 */
package com.lanmezo.universal.agent;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.registration.NewRegistration;
import com.lanmezo.universal.agent.registration.OldRegistration;
import com.lanmezo.universal.agent.registration.Registration;
import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.fcm.FcmTokenUpdateEvent;
import com.lanmezo.universal.fcm.messages.AgentUnregistered;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.fcm.messages.Test;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.internal.ui.UniversalNotification;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.model.v3.CaseReportRecordingRequestEntity;
import com.lanmezo.universal.model.v3.RecordingCaseReportingResponseEntity;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep;
import com.lanmezo.universal.scenario.steps.ConnectionStep;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.Lazy;
import com.lanmezo.universal.util.Preconditions;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.util.OldLogger;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UniversalAgent implements SyncFcmTokenCallback {

    /**
     * One static logger with a fixed tag is shared by every instance, so the request traces from
     * all agent calls appear under that tag.
     */
    private static final OldLogger logger = OldLogger.get("UNIVERSAL_AGENT");

    /**
     * Holds the application context taken from the constructor argument, so an activity passed in
     * is not kept alive by this long-lived object.
     */
    private final Context context;
    /**
     * Read once in the constructor, so a feature flag change only takes effect in a new instance;
     * the pin-code and guest-ready handlers return early unless this flag and the notifications
     * flag are both true.
     */
    private final boolean isFeatureAgentEnabled;
    private final boolean isFeatureAgentNotificationsEnabled;
    /**
     * Backs every Lazy field below: their init methods read from it, and their set overrides write
     * to it, including writing null when wipe clears them.
     */
    @NonNull
    private final Repository repository;

    /**
     * Holds the current agent. When init finds a stored agent, it also points the HTTP client's
     * base URL at that agent's environment, so requests made after a restart reach the backend the
     * agent registered with. set saves the agent, or null after wipe, through the repository.
     */
    @NonNull
    private final Lazy<Agent> lazyAgent = new Lazy<Agent>() {
        @Override
        public @Nullable Agent init() {
            final Agent agent = repository.loadAgent();
            if (agent != null) {
                HttpClientModule.Companion.initBaseUrl(agent.environment().baseUrl());
            }
            return agent;
        }

        @Override
        public void set(@Nullable Agent agent) {
            super.set(agent);
            repository.saveAgent(agent);
        }
    };

    /**
     * The current pin code. applyUpdates, createCode, fetchCode and the push handlers replace it,
     * while deleteCode and onCodeDestroyed clear it to null.
     */
    @NonNull
    private final Lazy<Code> lazyCode = new Lazy<Code>() {
        @Override
        public @Nullable Code init() {
            return repository.loadCode();
        }

        @Override
        public void set(@Nullable Code code) {
            super.set(code);
            repository.saveCode(code);
        }
    };
    /**
     * fetchUsecase edits the list returned by get in place and then calls set again, so the edited
     * list is saved; other callers only ever get an unmodifiable view of it through usecases().
     */
    @NonNull
    private final Lazy<List<Usecase>> lazyUsecases = new Lazy<List<Usecase>>() {
        @Override
        public @Nullable List<Usecase> init() {
            return repository.loadUsecases();
        }

        @Override
        public void set(@Nullable List<Usecase> usecases) {
            super.set(usecases);
            repository.saveUsecases(usecases);
        }
    };

    /**
     * Offline media usecases are only written by applyUpdates and wipe, and read through
     * offlineMediaUsecases().
     */
    @NonNull
    private final Lazy<List<OfflineMediaUsecase>> lazyOfflineMediaUsecase = new Lazy<List<OfflineMediaUsecase>>() {
        @Override
        public @Nullable List<OfflineMediaUsecase> init() {
            return repository.loadOfflineMediaUsecases();
        }

        @Override
        public void set(@Nullable List<OfflineMediaUsecase> offlineMediaUsecases) {
            super.set(offlineMediaUsecases);
            repository.saveOfflineMediaUsecases(offlineMediaUsecases);
        }
    };

    /**
     * Consent is set by applyUpdates and fetchConsent, both of which store null when the response
     * carries no consent.
     */
    @NonNull
    private final Lazy<Consent> lazyConsent = new Lazy<Consent>() {
        @Override
        public @Nullable Consent init() {
            return repository.loadConsent();
        }

        @Override
        public void set(@Nullable Consent consent) {
            super.set(consent);
            repository.saveConsent(consent);
        }
    };

    /**
     * Provider customizations are only written by applyUpdates and wipe.
     */
    @NonNull
    private final Lazy<List<ProviderCustomization>> lazyProviderCustomizations = new Lazy<List<ProviderCustomization>>() {
        @Override
        public @Nullable List<ProviderCustomization> init() {
            return repository.loadProviderCustomizations();
        }

        @Override
        public void set(@Nullable List<ProviderCustomization> providerCustomizations) {
            super.set(providerCustomizations);
            repository.saveProviderCustomizations(providerCustomizations);
        }
    };

    /**
     * Integration scopes are only written by applyUpdates and wipe, and are exposed read-only
     * through integrationScopes().
     */
    @NonNull
    private final Lazy<List<IntegrationScope>> lazyIntegrationScopes = new Lazy<List<IntegrationScope>>() {
        @Override
        public @Nullable List<IntegrationScope> init() {
            return repository.loadIntegrationScope();
        }

        @Override
        public void set(@Nullable List<IntegrationScope> scopes) {
            super.set(scopes);
            repository.saveIntegrationScope(scopes);
        }
    };

    /**
     * Set by register through compareAndSet before any request starts, and cleared by its wrapping
     * callback on success or error, so a second register call made while one is pending is
     * rejected.
     */
    private final AtomicBoolean isRegistering = new AtomicBoolean();
    /**
     * AR overlay models follow the same load-on-init, save-on-set pattern as the other Lazy
     * fields.
     */
    private Lazy<List<ArOverlayModel>> lazyArOverlayModels = new Lazy<List<ArOverlayModel>>() {
        @Override
        public @Nullable List<ArOverlayModel> init() {
            return repository.loadArOverlayModels();
        }

        @Override
        public void set(@Nullable List<ArOverlayModel> arOverlayModels) {
            super.set(arOverlayModels);
            repository.saveArOverlayModels(arOverlayModels);
        }
    };

    public UniversalAgent(@NonNull final Context context) {
        this.context = context.getApplicationContext();
        this.isFeatureAgentEnabled = Feature.AGENT.isEnabled(context);
        this.isFeatureAgentNotificationsEnabled = Feature.AGENT_NOTIFICATIONS.isEnabled(context);
        this.repository = new Repository(context, Apis.lazyMoshi());
        Rtcc.instance().bus().register(this);
    }

    @NonNull
    private AgentApi api(@NonNull final Agent agent) {
        return api(agent.environment());
    }

    @NonNull
    private AgentApi api(@Nullable final Environment env) {
        final Environment e = env == null ? Environment.PROD : env;
        return Apis.get(AgentApi.class, e);
    }

    /**
     * Applies a refreshed identity to every cached field. The agent is updated and saved before it
     * is posted, so bus subscribers that call get() see the new values. Consent and code are saved
     * even when null, but only posted when non-null. Usecases are always posted, wrapped in a
     * Usecases event, even when the list is null.
     */
    private void applyUpdates(@NonNull final IdentityExtractor extractor,
                              @NonNull final Agent agent) {
        agent.update(extractor.identity);
        agent.update(extractor.included);
        this.lazyAgent.set(agent);
        Rtcc.instance().bus().post(agent);
        final Consent consent = extractor.consent;
        this.lazyConsent.set(consent);
        if (consent != null) {
            Rtcc.instance().bus().post(consent);
        }
        final List<ArOverlayModel> arOverlayModels = extractor.arOverlayModels;
        lazyArOverlayModels.set(arOverlayModels);
        final List<Usecase> usecases = extractor.usecases;
        this.lazyUsecases.set(usecases);
        Rtcc.instance().bus().post(new Usecases(usecases));
        final List<ProviderCustomization> providerCustomizations = extractor.providerCustomizations;
        this.lazyProviderCustomizations.set(providerCustomizations);
        final List<OfflineMediaUsecase> offlineMediaUsecases = extractor.offlineMediaUsecases;
        this.lazyOfflineMediaUsecase.set(offlineMediaUsecases);
        final List<IntegrationScope> integrationScopes = extractor.integrationScopes;
        this.lazyIntegrationScopes.set(integrationScopes);

        // If the server returns the same pin code as before, correspondsTo lets applyState carry
        // the local state of the old code over to the new one. If the response has no code, the
        // stored code is cleared.
        final Code prev = this.lazyCode.get();
        final Code e = extractor.code;
        if (e != null) {
            if (e.correspondsTo(prev)) {
                e.applyState(prev);
            }
        }
        this.lazyCode.set(e);
        if (e != null) {
            Rtcc.instance().bus().post(e);
        }
    }

    @NonNull
    private Headers.Authorization.Bearer authToken() {
        final Agent agent = get();
        return Headers.Authorization.Bearer.with(agent != null ? agent.token() : null);
    }

    @NonNull
    private AgentApi defaultApi() {
        return api(defaultEnv());
    }

    @NonNull
    private Environment defaultEnv() {
        final Environment env = Universal.settings().defaultEnvironment().get();
        return env == null ? Environment.PROD : env;
    }

    /**
     * Returns true when the response must be ignored: either the agent the call was made for is no
     * longer the current one (an identity check, for example after unregister or a new
     * registration while the call was in flight), or the server answered 401, in which case that
     * agent's data is wiped. Other error codes return false, which is why callers also test
     * isSuccessful themselves.
     */
    private boolean detectAgentInvalidated(@NonNull final Agent agent,
                                           @NonNull final Call<?> call,
                                           @NonNull final Response<?> response) {
        /* Agent has already been invalidated. */
        if (agent != get()) {
            return true;
        }
        if (!response.isSuccessful()) {
            if (response.code() == 401) {
                invalidate(agent);
                return true;
            }
        }
        return false;
    }

    /**
     * Sync is needed only when the device's FCM token is non-empty and differs from the one stored
     * on the agent. For example, agent token "a" with FCM token "b" gives true, FCM token "" gives
     * false, and "a" with "a" gives false.
     */
    private static boolean shouldSyncFcmToken(@Nullable final String agentToken,
                                              @Nullable final String fcmToken) {
        return !TextUtils.isEmpty(fcmToken) && !TextUtils.equals(agentToken, fcmToken);
    }

    @NonNull
    private String tokenV3(final String agentAuthToken) {
        final Agent agent = get();
        return String.valueOf(Headers.Authorization.PlaneTokenV3.with(
                agentAuthToken == null ? agent.token() : agentAuthToken));
    }

    /**
     * Logs method, URL and the exception message at error level for transport failures, where no
     * HTTP status exists.
     */
    private static void traceOnFailure(@NonNull final Call<?> call,
                                       @NonNull final Throwable t) {
        final Request request = call.request();
        logger.e(request.method() + " "
                + request.url() + " " + "[" + t.getMessage() + "]", t);
    }

    /**
     * Logs method, URL, status code and message at debug level for every HTTP response, successful
     * or not.
     */
    private static void traceOnResponse(@NonNull final Call<?> call,
                                        @NonNull final Response<?> response) {
        final Request request = call.request();
        logger.d(request.method() + " "
                + request.url() + " " + "[" + response.code() + " " + response.message() + "]");
    }

    /**
     * Shared by acceptConsent and syncFcmToken. It sends the identity and hands the raw response
     * body to the callback without touching any cached state, so each caller applies the fields it
     * cares about.
     */
    private void updateIdentity(@NonNull Identity identity,
                                @NonNull final UpdateIdentityCallback cb) {
        Preconditions.checkNotNull(identity, "[identity] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            cb.onUpdateIdentityError(new UpdateIdentityCallback.Error());
            return;
        }
        api(agent)
            .updateIdentity(authToken(), JsonApi.wrap(identity))
            .enqueue(new Callback<JsonApi.Wrapper<Identity>>() {
                @Override
                public void onResponse(@NonNull Call<JsonApi.Wrapper<Identity>> call,
                                       @NonNull Response<JsonApi.Wrapper<Identity>> response) {
                    traceOnResponse(call, response);
                    // A 401 or a replaced agent is reported as an error, just like any other
                    // unsuccessful status.
                    if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                        cb.onUpdateIdentityError(new UpdateIdentityCallback.Error(ApiCallback.Holder.hold(call, response)));
                        return;
                    }
                    cb.onUpdateIdentitySuccess(new UpdateIdentityCallback.Success(ApiCallback.Holder.hold(call, response), response.body()));
                }

                @Override
                public void onFailure(@NonNull Call<JsonApi.Wrapper<Identity>> call,
                                      @NonNull Throwable t) {
                    traceOnFailure(call, t);
                    cb.onUpdateIdentityError(new UpdateIdentityCallback.Error(ApiCallback.Holder.hold(call, t)));
                }
            });
    }

    /**
     * Clears every cached field, persisting null for each, and invalidates media. The agent is
     * cleared first so get() is already null for anything that runs afterwards, and an in-flight
     * call's detectAgentInvalidated then returns true. UnregistrationEvent is posted only when an
     * agent was given.
     */
    private void wipe(@Nullable final Agent agent, boolean flush) {
        this.lazyAgent.set(null);
        this.lazyCode.set(null);
        this.lazyUsecases.set(null);
        this.lazyConsent.set(null);
        this.lazyProviderCustomizations.set(null);
        this.lazyOfflineMediaUsecase.set(null);
        this.lazyIntegrationScopes.set(null);
        this.lazyArOverlayModels.set(null);
        Universal.media().invalidate();
        if (agent != null) {
            Rtcc.instance().bus().post(new UnregistrationEvent(agent));
        }
    }

    /**
     * Accepts consent by sending an identity update. On success only the requireConsent flag from
     * the response is copied onto the agent and saved; the stored consent is left as it is.
     */
    public void acceptConsent(@NonNull final Consent consent,
                              @NonNull final AcceptConsentCallback cb) {
        Preconditions.checkNotNull(consent, "[consent] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            cb.onAcceptConsentError(new AcceptConsentCallback.Error());
            return;
        }
        updateIdentity(Identity.acceptConsent(consent),
                new UpdateIdentityCallback() {
                    @Override
                    public void onUpdateIdentityError(@NonNull Error error) {
                        cb.onAcceptConsentError(new AcceptConsentCallback.Error(ApiCallback.Holder.hold(error)));
                    }

                    @Override
                    public void onUpdateIdentitySuccess(@NonNull Success success) {
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(success);
                        final IdentityExtractor extractor = IdentityExtractor.extract(success.body());
                        if (extractor == null) {
                            cb.onAcceptConsentError(new AcceptConsentCallback.Error(holder));
                            return;
                        }
                        // The same agent instance captured before the request is updated and
                        // saved, so if the agent was replaced in the meantime this writes the old
                        // instance back into lazyAgent.
                        agent.requireConsent(extractor.identity.attributes.requireConsent);
                        lazyAgent.set(agent);
                        Rtcc.instance().bus().post(agent);
                        cb.onAcceptConsentSuccess(new AcceptConsentCallback.Success(holder,
                                consent));
                    }
                });
    }

    /**
     * Returns an unmodifiable view of the cached list, or null when nothing is stored.
     */
    public List<ArOverlayModel> arOverlayModels() {
        final List<ArOverlayModel> models = lazyArOverlayModels.get();
        return models == null ? null : Collections.unmodifiableList(models);
    }

    @Nullable
    public Code code() {
        return lazyCode.get();
    }

    /**
     * The usecase hash is always set. Environment and hap are added only when an agent exists, so
     * without an agent the config carries the hash alone.
     */
    public Config config(@NonNull final Usecase usecase) {
        final Agent agent = get();
        final Config config = new Config().hash(usecase.hash());
        if (agent != null) {
            config
                .environment(agent.environment())
                .hap(agent.hap());
        }
        return config;
    }

    @Nullable
    public Consent consent() {
        return lazyConsent.get();
    }

    /**
     * synchronized covers only the checks and the enqueue; the response callback runs later,
     * outside the lock. A CODE call distribution is required, and any other value is reported as
     * an error before a request is made.
     */
    public synchronized void createCode(@NonNull final CreateCode createCode,
                                        @NonNull final CreateCodeCallback callback) {
        Preconditions.checkNotNull(callback, "[callback] must not be null");
        Preconditions.checkNotNull(createCode, "[create] must not be null");
        final Agent agent = get();
        if (agent == null) {
            logger.e("createCode() expected a valid agent instance");
            callback.onCreateCodeError(new CreateCodeCallback.Error(createCode));
            return;
        }
        final Usecase.CallDistribution callDistribution = createCode.usecase().callDistribution();
        if (callDistribution != Usecase.CallDistribution.CODE) {
            logger.e("createCode() expected usecase callDistribution [%s], but found [%s]",
                    Usecase.CallDistribution.CODE, callDistribution);
            callback.onCreateCodeError(new CreateCodeCallback.Error(createCode));
            return;
        }

        final Pincode pincode;
        // Picks the pincode shape by delivery media: SMS needs recipient and country code, EMAIL
        // needs recipient, and URL needs neither. Any other media value throws
        // IllegalStateException synchronously.
        switch (createCode.media) {
            case SMS:
                pincode = Pincode.sms(createCode.usecase,
                        createCode.reference,
                        createCode.recipient, createCode.countryCode);
                break;
            case EMAIL:
                pincode = Pincode.email(createCode.usecase,
                        createCode.reference,
                        createCode.recipient);
                break;
            case URL:
                pincode = Pincode.url(createCode.usecase, createCode.reference);
                break;
            default: throw new IllegalStateException();
        }
        api(agent)
                .createPincode(authToken(), JsonApi.wrap(pincode))
                .enqueue(new Callback<JsonApi.Wrapper<Pincode>>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Pincode>> call,
                                           @NonNull Response<JsonApi.Wrapper<Pincode>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            callback.onCreateCodeError(new CreateCodeCallback.Error(holder,
                                    createCode));
                            return;
                        }
                        final Pincode pincode = JsonApi.Wrapper.unwrap(response.body());
                        if (pincode == null) {
                            callback.onCreateCodeError(new CreateCodeCallback.Error(holder,
                                    createCode));
                            return;
                        }
                        // The usecase from the request is attached as the pincode's relationship
                        // before it is wrapped in a Code, then the code is saved and posted before
                        // the caller's success callback runs.
                        pincode.relationships = new Pincode.Relationships(createCode.usecase);
                        final Code code = new Code(pincode);
                        lazyCode.set(code);
                        Rtcc.instance().bus().post(code);
                        callback.onCreateCodeSuccess(new CreateCodeCallback.Success(holder, code));
                        // After a code is created, the FCM token is pushed to the server if it
                        // differs, with this object as the callback so the result is ignored.
                        if (shouldSyncFcmToken()) {
                            syncFcmToken(UniversalAgent.this);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Pincode>> call,
                                          @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        callback.onCreateCodeError(new CreateCodeCallback.Error(ApiCallback.Holder.hold(call, t),
                                createCode));
                    }
                });
    }

    /**
     * A session needs a current agent, a current Rtcc user and a non-empty case report id;
     * otherwise the error callback is invoked with no request made. A null productId stays null
     * rather than becoming the string "null".
     */
    public void createRecording(@NonNull final Session session,
                                @NonNull final CreateRecordingCallback cb) {
        Preconditions.checkNotNull(session, "[session] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        final User user = Rtcc.instance().user();
        final String caseReportId = session.caseReportId();
        final String usecaseId = session.usecase.id();
        final Integer productId = session.usecase.productId;
        final String productIdStr = (productId != null) ? String.valueOf(productId) : null;
        if (agent == null || user == null || TextUtils.isEmpty(caseReportId)) {
            cb.onCreateRecordingError(new CreateRecordingCallback.Error());
            return;
        }
        api(agent).createRecording(authToken(), JsonApi.wrap(Recording.create(session, caseReportId, usecaseId, productIdStr)))
                  .enqueue(new Callback<JsonApi.Wrapper<Recording>>() {
                      @Override
                      public void onFailure(@NonNull Call<JsonApi.Wrapper<Recording>> call,
                                            @NonNull Throwable t) {
                          traceOnFailure(call, t);
                          cb.onCreateRecordingError(new CreateRecordingCallback.Error(ApiCallback.Holder.hold(call, t)));
                      }

                      @Override
                      public void onResponse(@NonNull Call<JsonApi.Wrapper<Recording>> call,
                                             @NonNull Response<JsonApi.Wrapper<Recording>> response) {
                          traceOnResponse(call, response);
                          final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                          // This call has no invalidation check, so a 401 here is reported as a
                          // plain error without wiping the agent.
                          if (!response.isSuccessful()) {
                              cb.onCreateRecordingError(new CreateRecordingCallback.Error(holder));
                              return;
                          }
                          final Recording recording = JsonApi.Wrapper.unwrap(response.body());
                          if (recording == null) {
                              cb.onCreateRecordingError(new CreateRecordingCallback.Error(holder));
                              return;
                          }
                          cb.onCreateRecordingSuccess(new CreateRecordingCallback.Success(holder, recording));
                      }
                  });
    }

    /**
     * Deletes the pin code on the server. next runs for every outcome, including transport failure
     * and error statuses, so the callback always receives Success, with the holder carrying the
     * response or the exception.
     */
    public void deleteCode(@NonNull final Code code,
                           @NonNull final DeleteCodeCallback callback) {
        Preconditions.checkNotNull(code, "[code] must not be null");
        Preconditions.checkNotNull(callback, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            callback.onDeleteCodeError(new DeleteCodeCallback.Error(code));
            return;
        }
        api(agent).deletePincode(authToken(), code.value)
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                        logger.e(t);
                        next(call, null, t);
                    }

                    @Override
                    public void onResponse(@NonNull Call<Void> call,
                                           @NonNull Response<Void> response) {
                        traceOnResponse(call, response);
                        // The result is ignored, but a 401 still wipes the agent before next runs.
                        detectAgentInvalidated(agent, call, response);
                        next(call, response, null);
                    }

                    private void next(Call<Void> call,
                                      Response<Void> response,
                                      Throwable t) {
                        // The deleted flag is set on the caller's instance first. If that instance
                        // is the stored one, it is saved again so the flag is persisted.
                        code.deleted = true;
                        if (code() == code) {
                            lazyCode.set(code);
                        }
                        final Code currentCode = code();
                        // When the deleted code corresponds to the stored one, the stored code is
                        // cleared and the deleted code is posted, so subscribers learn of the
                        // deletion.
                        if (code.correspondsTo(currentCode)) {
                            lazyCode.set(null);
                            Rtcc.instance().bus().post(code);
                        }
                        callback.onDeleteCodeSuccess(new DeleteCodeCallback.Success(ApiCallback.Holder.hold(call, response, t),
                                code));
                    }
                });
    }

    /**
     * Fetches a pin code by id. The fetched code replaces the stored one only when correspondsTo
     * matches, keeping the old code's local state through applyState; otherwise it is only handed
     * to the callback.
     */
    public void fetchCode(@NonNull final String codeId,
                          @NonNull final FetchCodeCallback cb) {
        Preconditions.checkNotNull(codeId, "[id] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            cb.onFetchCodeError(new FetchCodeCallback.Error());
            return;
        }
        api(agent)
                .getPincode(authToken(), codeId)
                .enqueue(new Callback<JsonApi.Wrapper<Pincode>>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Pincode>> call, @NonNull Response<JsonApi.Wrapper<Pincode>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onFetchCodeError(new FetchCodeCallback.Error(holder));
                            return;
                        }
                        final Pincode pincode = JsonApi.Wrapper.unwrap(response.body());
                        if (pincode == null) {
                            cb.onFetchCodeError(new FetchCodeCallback.Error(holder));
                            return;
                        }
                        final Code newCode = new Code(pincode);
                        final Code oldCode = code();
                        if (newCode.correspondsTo(oldCode)) {
                            newCode.applyState(oldCode);
                            lazyCode.set(newCode);
                            Rtcc.instance().bus().post(newCode);
                        }
                        cb.onFetchCodeSuccess(new FetchCodeCallback.Success(holder, newCode));
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Pincode>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onFetchCodeError(new FetchCodeCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }
                });
    }

    /**
     * Fetches the agent's consent. A successful response with no consent stores null, clearing any
     * earlier consent, and posts nothing.
     */
    public void fetchConsent(@NonNull final FetchConsentCallback callback) {
        Preconditions.checkNotNull(callback, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            callback.onFetchConsentError(new FetchConsentCallback.Error());
            return;
        }
        api(agent).getConsent(authToken()).enqueue(new Callback<JsonApi.Wrapper<Identity>>() {
                    @Override
                    public void onResponse(@NonNull final Call<JsonApi.Wrapper<Identity>> call,
                                           @NonNull final Response<JsonApi.Wrapper<Identity>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            callback.onFetchConsentError(new FetchConsentCallback.Error(holder));
                            return;
                        }
                        final IdentityExtractor extractor = IdentityExtractor.extract(response.body());
                        if (extractor == null) {
                            callback.onFetchConsentError(new FetchConsentCallback.Error(holder));
                            return;
                        }
                        final Consent consent = extractor.consent;
                        lazyConsent.set(consent);
                        if (consent != null) {
                            Rtcc.instance().bus().post(consent);
                        }
                        callback.onFetchConsentSuccess(new FetchConsentCallback.Success(holder, consent));
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        callback.onFetchConsentError(new FetchConsentCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }
                }
        );
    }

    /**
     * Fetches one usecase and refreshes it in the cache. Every cached entry with the same id is
     * replaced and posted, but a usecase not already cached is returned to the caller without
     * being added.
     */
    public void fetchUsecase(@NonNull final String usecaseId,
                             @NonNull final FetchUsecaseCallback cb) {
        Preconditions.checkNotNull(usecaseId, "[id] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            cb.onFetchUsecaseError(new FetchUsecaseCallback.Error());
            return;
        }
        api(agent)
                .getUsecase(authToken(), usecaseId)
                .enqueue(new Callback<JsonApi.Wrapper<Usecase>>() {
                    @Override
                    public void onResponse(@NonNull final Call<JsonApi.Wrapper<Usecase>> call,
                                           @NonNull final Response<JsonApi.Wrapper<Usecase>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onFetchUsecaseError(new FetchUsecaseCallback.Error(holder));
                            return;
                        }
                        final Usecase fetched = JsonApi.Wrapper.unwrap(response.body());
                        if (fetched == null) {
                            cb.onFetchUsecaseError(new FetchUsecaseCallback.Error(holder));
                            return;
                        }
                        final List<Usecase> usecases = UniversalAgent.this.lazyUsecases.get();
                        boolean updated = false;
                        if (usecases != null && !usecases.isEmpty()) {
                            for (int i = 0; i < usecases.size(); i++) {
                                final Usecase prev = usecases.get(i);
                                if (prev != null && TextUtils.equals(fetched.id, prev.id)) {
                                    usecases.set(i, fetched);
                                    Rtcc.instance().bus().post(fetched);
                                    updated = true;
                                }
                            }
                        }
                        // The list was changed in place, so set is called again only to persist
                        // it; nothing is written when no entry matched.
                        if (updated) {
                            lazyUsecases.set(usecases);
                        }
                        cb.onFetchUsecaseSuccess(new FetchUsecaseCallback.Success(holder, fetched));
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Usecase>> call,
                                          @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onFetchUsecaseError(new FetchUsecaseCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }
                });
    }

    /**
     * Runs a full refresh and reads the usecases from the cache that applyUpdates has just filled.
     * A null list is reported as an error even though the refresh succeeded.
     */
    public void fetchUsecases(@NonNull final FetchUsecasesCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        if (get() == null) {
            cb.onFetchUsecasesError(new FetchUsecasesCallback.Error());
            return;
        }
        refresh(new RefreshCallback() {
            @Override
            public void onRefreshSuccess(@NonNull Success success) {
                final ApiCallback.Holder holder = ApiCallback.Holder.hold(success);
                final List<Usecase> usecases = usecases();
                if (usecases == null) {
                    cb.onFetchUsecasesError(new FetchUsecasesCallback.Error(holder));
                } else {
                    cb.onFetchUsecasesSuccess(new FetchUsecasesCallback.Success(holder, usecases));
                }
            }

            @Override
            public void onRefreshError(@NonNull Error error) {
                cb.onFetchUsecasesError(new FetchUsecasesCallback.Error(ApiCallback.Holder.hold(error)));
            }
        });
    }

    /**
     * Reads the current agent; null means none is registered or it was wiped.
     */
    @Nullable
    public Agent get() {
        return this.lazyAgent.get();
    }

    /**
     * Same unmodifiable-view-or-null rule as arOverlayModels().
     */
    public List<IntegrationScope> integrationScopes() {
        final List<IntegrationScope> scopes = this.lazyIntegrationScopes.get();
        return scopes == null ? null : Collections.unmodifiableList(scopes);
    }

    /**
     * Public entry that wipes with whichever agent is current, posting UnregistrationEvent only if
     * there was one.
     */
    public void invalidate() {
        wipe(get(), true);
    }

    /**
     * This object is the callback for the automatic FCM syncs started by refresh, createCode and
     * onFcmTokenUpdateEvent, and it ignores their outcome.
     */
    @Override
    public void onSyncFcmTokenError(@NonNull SyncFcmTokenCallback.Error error) {
    }

    @Override
    public void onSyncFcmTokenSuccess(@NonNull SyncFcmTokenCallback.Success success) {
    }

    /**
     * True exactly when get() returns a non-null agent.
     */
    public boolean isAvailable() {
        return get() != null;
    }

    @Nullable
    public List<OfflineMediaUsecase> offlineMediaUsecases() {
        final List<OfflineMediaUsecase> offlineMediaUsecases = this.lazyOfflineMediaUsecase.get();
        return offlineMediaUsecases == null ? null
                : Collections.unmodifiableList(offlineMediaUsecases);
    }

    /**
     * Push handler for agent unregistration. The message is honoured only when relatesTo matches
     * the current agent, so a message meant for another agent is logged and ignored.
     */
    @Event
    public void onAgentUnregistered(@NonNull final AgentUnregistered event) {
        final Agent agent = UniversalAgent.this.get();
        if (agent == null) {
            return;
        }
        final boolean relatesTo = event.relatesTo(agent);
        if (!relatesTo)        {
            logger.e("Invalid [%s]", "agent-unregistered");
            return;
        }
        UniversalAgent.this.invalidate(agent);
    }

    /**
     * Push handler for a new pin code. Unlike a plain fetchCode, the fetched code is stored and
     * posted even when it does not correspond to the current one.
     */
    @Event
    public void onCodeCreated(@NonNull com.lanmezo.universal.fcm.messages.Code.Created event) {
        final Agent agent = get();
        if (!isFeatureAgentEnabled
                || !isFeatureAgentNotificationsEnabled
                || agent == null) return;
        fetchCode(event.id(), new FetchCodeCallback() {
            @Override
            public void onFetchCodeSuccess(@NonNull Success success) {
                final Code code = success.code();
                lazyCode.set(code);
                Rtcc.instance().bus().post(code);
            }

            @Override
            public void onFetchCodeError(@NonNull Error error) {
                // do nothing
            }
        });
    }

    /**
     * Push handler for pin-code deletion. The event id is compared with the stored code's value,
     * and only a matching code is marked deleted, cleared and posted.
     */
    @Event
    public void onCodeDestroyed(@NonNull final com.lanmezo.universal.fcm.messages.Code.Destroyed event) {
        final Agent agent = get();
        if (!isFeatureAgentEnabled
                || !isFeatureAgentNotificationsEnabled
                || agent == null) return;
        final Code code = code();
        if (code == null) {
            logger.e("Unknown [%s], no [code] available", "pincode-destroyed");
            return;
        }
        if (!TextUtils.equals(code.value, event.id())) {
            logger.e("Invalid [%s], expecting pincode [%s] but got [%s]", "pincode-destroyed",
                    code.value(), event.id());
            return;
        }
        code.deleted = true;
        lazyCode.set(null);
        Rtcc.instance().bus().post(code);
    }

    /**
     * Push handler for a resent pin code. The fetched code is flagged as resent, then stored and
     * posted whether or not it corresponds to the current one.
     */
    @Event
    public void onCodeResent(@NonNull com.lanmezo.universal.fcm.messages.Code.Resent event) {
        final Agent agent = get();
        if (!isFeatureAgentEnabled
                || !isFeatureAgentNotificationsEnabled
                || agent == null) return;
        fetchCode(event.id(), new FetchCodeCallback() {
            @Override
            public void onFetchCodeSuccess(@NonNull Success success) {
                final Code code = success.code();
                code.resent = true;
                lazyCode.set(code);
                Rtcc.instance().bus().post(code);
            }

            @Override
            public void onFetchCodeError(@NonNull Error error) {
                // do nothing
            }
        });
    }

    /**
     * Shows the test notification only while an agent is registered; feature flags are not checked
     * here.
     */
    @Event
    public void onFcmTest(@NonNull final Test event) {
        if (get() == null) {
            return;
        }
        UniversalNotification.PING.show(context, event);
    }

    /**
     * Bus event raised when the FCM token changes; it syncs only if the new token differs from the
     * agent's stored one.
     */
    @Event
    @SuppressWarnings("unused")
    public void onFcmTokenUpdateEvent(FcmTokenUpdateEvent event) {
        if (shouldSyncFcmToken()) {
            syncFcmToken(this);
        }
    }

    /**
     * Push handler for a guest waiting on a pin code. Each check must pass in turn: feature flags
     * and agent, a stored code, a code not deleted, a matching pincode value and a matching
     * usecase id.
     */
    @Event
    public void onGuestReady(@NonNull final GuestReady event) {
        final Agent agent = get();
        if (!isFeatureAgentEnabled
                || !isFeatureAgentNotificationsEnabled
                || agent == null) return;
        final Code code = code();
        if (code == null) {
            logger.e("Unknown [guest-ready], no [code] available");
            return;
        }
        if (code.isDeleted()) {
            logger.e("Invalid [guest-ready], [code] is deleted");
            return;
        }
        if (!event.pincode().equals(code.value())) {
            logger.e("Invalid [guest-ready], expecting pincode [%s] but got [%s]",
                    code.value(), event.pincode());
            return;
        }
        // The event's usecase id is turned into a string before comparison, so, for example, an
        // event id of 42 matches a code usecase id of "42".
        if (!String.valueOf(event.usecaseId()).equals(code.usecaseId())) {
            logger.e("Invalid [guest-ready], expecting usecaseId [%s] but got [%d]",
                    code.usecaseId(), event.usecaseId());
            return;
        }
        final String currentCaseReportId = code.caseReportId();
        final String receivedCaseReportId = event.caseReportId();
        // The case report id is taken from the event only when it is non-empty and differs. For
        // example, stored "A" with received "B" becomes "B" and is saved, while received "" keeps
        // "A".
        if (!TextUtils.equals(currentCaseReportId, receivedCaseReportId) && !TextUtils.isEmpty(receivedCaseReportId)) {
            logger.i("Updating case report id [%s] -> [%s]", currentCaseReportId, receivedCaseReportId);
            code.caseReportId = receivedCaseReportId;
            lazyCode.set(code);
        }
        // The case report client is told about the guest before the in-call check, so it hears of
        // the event even when the notification is then suppressed.
        CaseReportClient.onGuestReadyReceived(agent, event);
        if (Rtcc.instance().call().get() != null) {
            logger.e("GuestReady received but a call is in progress, ignoring... ");
            return;
        }
        // The JWT from the event is handed to Rtcc before the notification is shown, so accepting
        // it can connect with those credentials.
        Rtcc.instance().provideRtccJWT(event.getRtccJwtAuth());
        UniversalNotification.GUEST_READY.show(context, event);
    }

    /**
     * Called when the guest-ready notification is accepted. The notification is cancelled first,
     * even if no agent remains, and a scenario starts only when AgentUsecaseStep.with can build a
     * step from the event.
     */
    public void onGuestReadyAccepted(@NonNull final GuestReady event) {
        logger.d("onGuestReadyAccepted() called with: message = [%s]", event);
        UniversalNotification.GUEST_READY.cancel(context.getApplicationContext(), event);
        final Agent agent = get();
        if (agent == null) {
            return;
        }
        CaseReportClient.onGuestReadyAccepted(agent, event);
        final AgentUsecaseStep step = AgentUsecaseStep.with(event);
        if (step == null) {
            return;
        }
        Universal.start(Scenario.with(step));

    }

    /**
     * Called when the guest-ready notification is declined. It still starts a scenario so the
     * guest can be told, after setting the static declined flag that ConnectionStep reads.
     */
    public void onGuestReadyDenied(@NonNull final GuestReady event) {
        logger.d("onGuestReadyDenied() called with: message = [%s]", event);
        UniversalNotification.GUEST_READY.cancel(context.getApplicationContext(), event);
        final Agent agent = get();
        if (agent == null) {
            return;
        }
        CaseReportClient.onGuestReadyDenied(agent, event);
        // The agent connects only to tell the guest (ConnectionStep sends @M2M_DECLINE@), then stops.
        ConnectionStep.declined = true;
        Universal.start(Scenario.with(AgentUsecaseStep.with(event)));
    }

    /**
     * Same unmodifiable-view-or-null rule as the other list getters.
     */
    @Nullable
    public List<ProviderCustomization> providerCustomizations() {
        final List<ProviderCustomization> customizations = this.lazyProviderCustomizations.get();
        return customizations == null ? null
                : Collections.unmodifiableList(customizations);
    }

    /**
     * Reloads the agent's identity and all related data from the server. After applyUpdates the
     * callback receives the freshly cached usecases, consent and code, and then the FCM token is
     * synced if needed.
     */
    public void refresh(@NonNull final RefreshCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            cb.onRefreshError(new RefreshCallback.Error());
            return;
        }
        api(agent)
                .refresh(authToken())
                .enqueue(new Callback<JsonApi.Wrapper<Identity>>() {
                    @Override
                    public void onResponse(@NonNull final Call<JsonApi.Wrapper<Identity>> call,
                                           @NonNull final Response<JsonApi.Wrapper<Identity>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onRefreshError(new RefreshCallback.Error(holder));
                            return;
                        }
                        final IdentityExtractor extractor = IdentityExtractor.extract(response.body());
                        if (extractor == null) {
                            cb.onRefreshError(new RefreshCallback.Error(holder));
                            return;
                        }
                        applyUpdates(extractor, agent);
                        cb.onRefreshSuccess(new RefreshCallback.Success(holder,
                                agent,
                                UniversalAgent.this.usecases(),
                                consent(),
                                code()));
                        if (shouldSyncFcmToken()) {
                            syncFcmToken(UniversalAgent.this);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onRefreshError(new RefreshCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }
                });
    }

    /**
     * Exchanges the registration for new tokens without an authorization header. The registration
     * must be a NewRegistration, because the cast throws ClassCastException otherwise.
     */
    public void refreshToken(@NonNull final Registration registration,
                             @NonNull final RefreshTokenCallback callback) {
        // update auth token
        final Agent agent = get();
        if (agent == null) {
            callback.onRefreshTokenError(new RefreshTokenCallback.Error());
            return;
        }

        final Callback<JsonApi.Wrapper<NewRegistration>> newRegistrationCallback =
                new Callback<JsonApi.Wrapper<NewRegistration>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<NewRegistration>> call,
                                  @NonNull Throwable t) {
                traceOnFailure(call, t);
                callback.onRefreshTokenError(new RefreshTokenCallback.Error());
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<NewRegistration>> call,
                                   @NonNull Response<JsonApi.Wrapper<NewRegistration>> response) {
                traceOnResponse(call, response);
                // There is no invalidation check here, so a failed token refresh never wipes the
                // agent; only the tokens on the captured agent are updated, saved and posted.
                if (!response.isSuccessful()) {
                    callback.onRefreshTokenError(new RefreshTokenCallback.Error());
                    return;
                }
                NewRegistration registration = JsonApi.Wrapper.unwrap(response.body());
                if (registration == null) {
                    callback.onRefreshTokenError(new RefreshTokenCallback.Error());
                    return;
                }
                agent.updateTokens(registration);
                lazyAgent.set(agent);
                Rtcc.instance().bus().post(agent);
                callback.onRefreshTokenSuccess(new RefreshTokenCallback.Success(ApiCallback.Holder.hold(call, response), registration));
            }
        };

        api(agent).refreshToken(JsonApi.wrap((NewRegistration) registration))
                .enqueue(newRegistrationCallback );
    }

    /**
     * Registers a new agent in the default environment. Step one creates either an authorization
     * token (old payload) or a session (new payload); step two calls refresh with the new token,
     * and only then is the agent stored. The cast must match isOldRegistrationPayload.
     */
    public void register(@NonNull final Registration registration,
                         @NonNull final RegisterCallback callback,
                         final boolean isOldRegistrationPayload) {
        Preconditions.checkNotNull(registration, "[registration] must not be null");
        Preconditions.checkNotNull(callback, "[callback] must not be null");
        final Environment env = defaultEnv();
        final AgentApi api = api(env);
        // Carries the agent built in step one into refreshCallback, which runs only after step one
        // has set it.
        final AtomicReference<Agent> agentRef = new AtomicReference<>();
        // Every outcome goes through this wrapper, which clears isRegistering before forwarding to
        // the caller; RegistrationEvent is posted only after the caller's success handler has run.
        final RegisterCallback cb = new RegisterCallback() {
            @Override
            public void onRegisterSuccess(@NonNull RegisterCallback.Success success) {
                isRegistering.set(false);
                callback.onRegisterSuccess(success);
                Rtcc.instance().bus().post(new RegistrationEvent(success.agent));
            }

            @Override
            public void onRegisterError(@NonNull RegisterCallback.Error error) {
                isRegistering.set(false);
                callback.onRegisterError(error);
            }
        };

        // A call made while another registration is pending fails at once with a holder that has
        // no call, response or exception.
        if (!isRegistering.compareAndSet(false, true)) {
            logger.e("Registration already pending...");
            cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(null, null, null)));
            return;
        }

        // Second step for both payload kinds. No invalidation check is made because the new agent
        // is not stored yet.
        final Callback<JsonApi.Wrapper<Identity>> refreshCallback = new Callback<JsonApi.Wrapper<Identity>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<Identity>> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, null, t)));
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<Identity>> call,
                                   @NonNull Response<JsonApi.Wrapper<Identity>> response) {
                traceOnResponse(call, response);
                if (!response.isSuccessful()) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, (Throwable) null)));
                    return;
                }
                final IdentityExtractor extractor = IdentityExtractor.extract(response.body());
                if (extractor == null) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, (Throwable) null)));
                    return;
                }
                // The previous agent's data is wiped, posting UnregistrationEvent for it if one
                // existed, before the new agent and its data are applied, so nothing from the old
                // agent survives.
                wipe(get(), false);
                final Agent agent = agentRef.get();
                applyUpdates(extractor, agent);
                cb.onRegisterSuccess(new RegisterCallback.Success(ApiCallback.Holder.hold(call, response), agent));
            }
        };

        final Callback<JsonApi.Wrapper<OldRegistration>> oldCreateAuthCallback = new Callback<JsonApi.Wrapper<OldRegistration>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<OldRegistration>> call,
                                  @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, null, t)));
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<OldRegistration>> call,
                                   @NonNull Response<JsonApi.Wrapper<OldRegistration>> response) {
                traceOnResponse(call, response);
                if (!response.isSuccessful()) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, (Throwable) null)));
                    return;
                }
                final OldRegistration oldRegistration = JsonApi.Wrapper.unwrap(response.body());
                if (oldRegistration == null) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, (Throwable) null)));
                    return;
                }
                // The agent is built with the environment chosen at the start of register. Its own
                // token is sent directly because authToken() would still read the previous agent.
                final Agent agent = Agent.create(oldRegistration, env);
                agentRef.set(agent);
                final String token = agent.token();
                final Headers.Authorization.Bearer bearer = Headers.Authorization.Bearer.with(token);
                api.refresh(bearer).enqueue(refreshCallback);
            }
        };

        final Callback<JsonApi.Wrapper<NewRegistration>> newCreateSessionCallback = new Callback<JsonApi.Wrapper<NewRegistration>>() {
            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<NewRegistration>> call,
                                  @NonNull Throwable t) {
                traceOnFailure(call, t);
                cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, null, t)));
            }

            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<NewRegistration>> call,
                                   @NonNull Response<JsonApi.Wrapper<NewRegistration>> response) {
                traceOnResponse(call, response);
                if (!response.isSuccessful()) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, (Throwable) null)));
                    return;
                }
                final NewRegistration newRegistration = JsonApi.Wrapper.unwrap(response.body());
                if (newRegistration == null) {
                    cb.onRegisterError(new RegisterCallback.Error(ApiCallback.Holder.hold(call, response, (Throwable) null)));
                    return;
                }
                // Same as the old-payload path: build the agent with the chosen environment, keep
                // it in agentRef, then refresh using its own token.
                final Agent agent = Agent.create(newRegistration, env);
                agentRef.set(agent);
                final String token = agent.token();
                final Headers.Authorization.Bearer bearer = Headers.Authorization.Bearer.with(token);
                api.refresh(bearer).enqueue(refreshCallback);
            }
        };

        if (isOldRegistrationPayload) {
            api.createAuthorizationToken(JsonApi.wrap((OldRegistration) registration))
                    .enqueue(oldCreateAuthCallback);
        } else {
            api.createSession(JsonApi.wrap((NewRegistration) registration))
                    .enqueue(newCreateSessionCallback);
        }
    }

    /**
     * Asks the server to send a test push. A 401 or replaced agent is checked before the status,
     * so an invalidated agent always reports an error.
     */
    public void requestNotificationTest(@NonNull final RequestNotificationTestCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            cb.onRequestNotificationTestError(new RequestNotificationTestCallback.Error());
            return;
        }
        //noinspection NullableProblems
        api(agent)
                .createNotificationTest(authToken())
                .enqueue(new Callback<Void>() {
                    @Override
                    public void onResponse(@NonNull Call<Void> call,
                                           @NonNull Response<Void> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response)) {
                            cb.onRequestNotificationTestError(new RequestNotificationTestCallback.Error(holder));
                            return;
                        }
                        if (response.isSuccessful()) {
                            cb.onRequestNotificationTestSuccess(new RequestNotificationTestCallback.Success(holder));
                        } else {
                            cb.onRequestNotificationTestError(new RequestNotificationTestCallback.Error(holder));
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onRequestNotificationTestError(new RequestNotificationTestCallback.Error(ApiCallback.Holder.hold(call, t)));
                    }
                });
    }

    /**
     * Needs no registered agent: it uses the default environment and sends no authorization. The
     * returned token is posted on the bus after the caller's success callback.
     */
    public void requestTemporaryToken(@NonNull final TemporaryToken temporaryToken,
                                      @NonNull final RequestTemporaryTokenCallback cb) {
        Preconditions.checkNotNull(temporaryToken, "[temporaryToken] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        defaultApi()
                .createTemporaryToken(JsonApi.wrap(temporaryToken))
                .enqueue(new Callback<JsonApi.Wrapper<TemporaryToken>>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<TemporaryToken>> call,
                                          @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onRequestTemporaryTokenError(
                                new RequestTemporaryTokenCallback.Error(ApiCallback.Holder.hold(call, t), temporaryToken));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<TemporaryToken>> call,
                                           @NonNull Response<JsonApi.Wrapper<TemporaryToken>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (!response.isSuccessful()) {
                            cb.onRequestTemporaryTokenError(
                                    new RequestTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }
                        final TemporaryToken body = JsonApi.Wrapper.unwrap(response.body());
                        if (body == null) {
                            cb.onRequestTemporaryTokenError(
                                    new RequestTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }
                        cb.onRequestTemporaryTokenSuccess(new RequestTemporaryTokenCallback.Success(holder, body));
                        Rtcc.instance().bus().post(body);
                    }
                });
    }

    /**
     * Asks the server to resend the code. On success the caller's instance is flagged as resent,
     * and it is saved and posted only if it is the same instance as the stored code.
     */
    public void resendCode(@NonNull final Code code,
                           @NonNull final ResendCodeCallback cb) {
        Preconditions.checkNotNull(code, "[code] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            cb.onResendCodeError(new ResendCodeCallback.Error(code));
            return;
        }
        api(agent)
                .resendPincode(authToken(), code.value, JsonApi.wrap(Pincode.resend(code.value)))
                .enqueue(new Callback<JsonApi.Wrapper<Pincode>>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Pincode>> call,
                                           @NonNull Response<JsonApi.Wrapper<Pincode>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (detectAgentInvalidated(agent, call, response) || !response.isSuccessful()) {
                            cb.onResendCodeError(new ResendCodeCallback.Error(holder, code));
                            return;
                        }
                        final Pincode pincode = JsonApi.Wrapper.unwrap(response.body());
                        if (pincode == null) {
                            cb.onResendCodeError(new ResendCodeCallback.Error(holder, code));
                            return;
                        }
                        code.resent = true;
                        if (code() == code) {
                            lazyCode.set(code);
                            Rtcc.instance().bus().post(code);
                        }
                        cb.onResendCodeSuccess(new ResendCodeCallback.Success(holder, code));
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Pincode>> call,
                                          @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onResendCodeError(new ResendCodeCallback.Error(ApiCallback.Holder.hold(call, t),
                                code));
                    }
                });
    }

    /**
     * A token already flagged as resent is refused without a request, so each temporary token can
     * be resent once through this method.
     */
    public void resendTemporaryToken(@NonNull final TemporaryToken temporaryToken,
                                     @NonNull final ResendTemporaryTokenCallback cb) {
        Preconditions.checkNotNull(temporaryToken, "[temporaryToken] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        if (temporaryToken.isResent) {
            cb.onResendTemporaryTokenError(new ResendTemporaryTokenCallback.Error(temporaryToken));
            return;
        }
        defaultApi()
                .resendTemporaryToken(temporaryToken.id(), JsonApi.wrap(TemporaryToken.resend(temporaryToken)))
                .enqueue(new Callback<JsonApi.Wrapper<TemporaryToken>>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<TemporaryToken>> call,
                                          @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onResendTemporaryTokenError(new ResendTemporaryTokenCallback.Error(ApiCallback.Holder.hold(call, t), temporaryToken));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<TemporaryToken>> call,
                                           @NonNull Response<JsonApi.Wrapper<TemporaryToken>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (!response.isSuccessful()) {
                            cb.onResendTemporaryTokenError(new ResendTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }
                        final TemporaryToken res = JsonApi.Wrapper.unwrap(response.body());
                        // The response must carry the same id as the token sent. For example, a
                        // request for id "x" answered with id "y" is treated as an error and the
                        // token is not flagged.
                        if (res == null || !temporaryToken.id().equals(res.id)) {
                            cb.onResendTemporaryTokenError(new ResendTemporaryTokenCallback.Error(holder, temporaryToken));
                            return;
                        }
                        temporaryToken.isResent = true;
                        cb.onResendTemporaryTokenSuccess(new ResendTemporaryTokenCallback.Success(holder, temporaryToken));
                        Rtcc.instance().bus().post(temporaryToken);
                    }
                });
    }

    /**
     * Sends a lead in the default environment without an agent or authorization; the success
     * callback receives the server's copy, not the lead that was passed in.
     */
    public void sendLead(@NonNull final Lead lead,
                         @NonNull final SendLeadCallback cb) {
        Preconditions.checkNotNull(lead, "[lead] must not be null");
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        defaultApi()
                .createProspect(JsonApi.wrap(lead))
                .enqueue(new Callback<JsonApi.Wrapper<Lead>>() {
                    @Override
                    public void onFailure(@NonNull Call<JsonApi.Wrapper<Lead>> call,
                                          @NonNull Throwable t) {
                        traceOnFailure(call, t);
                        cb.onSendLeadError(new SendLeadCallback.Error(ApiCallback.Holder.hold(call, t), lead));
                    }

                    @Override
                    public void onResponse(@NonNull Call<JsonApi.Wrapper<Lead>> call,
                                           @NonNull Response<JsonApi.Wrapper<Lead>> response) {
                        traceOnResponse(call, response);
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(call, response);
                        if (!response.isSuccessful()) {
                            cb.onSendLeadError(new SendLeadCallback.Error(holder, lead));
                            return;
                        }
                        final Lead lead1 = JsonApi.Wrapper.unwrap(response.body());
                        if (lead1 == null) {
                            cb.onSendLeadError(new SendLeadCallback.Error(holder, lead));
                            return;
                        }
                        cb.onSendLeadSuccess(new SendLeadCallback.Success(holder, lead1));
                    }
                });
    }

    /**
     * Reports the start of a recording to the case report with the V3 token and the
     * "recordingStarted" status. The outcome of the request is only logged.
     */
    public void startRecording(@NonNull final Recording recording,
                               @NonNull final StartRecordingCallback callback,
                               String caseReportId) {
        Preconditions.checkNotNull(recording, "[recording] must not be null");
        Preconditions.checkNotNull(callback, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            callback.onStartRecordingError(new StartRecordingCallback.Error(recording));
            return;
        }
        api(agent).updateRecordingReport(tokenV3(agent.token()),
                CaseReportRecordingRequestEntity.createRequest(caseReportId, "recordingStarted")).enqueue(new Callback<RecordingCaseReportingResponseEntity>() {
            @Override
            public void onFailure(Call<RecordingCaseReportingResponseEntity> call, Throwable t) {
                traceOnFailure(call, t);
            }

            @Override
            public void onResponse(Call<RecordingCaseReportingResponseEntity> call, Response<RecordingCaseReportingResponseEntity> response) {
                traceOnResponse(call, response);
            }
        });
    }

    /**
     * Mirror of startRecording with the "recordingEnded" status; the outcome of the request is
     * only logged.
     */
    public void stopRecording(@NonNull final Recording recording,
                              @NonNull final StopRecordingCallback callback,
                              String caseReportId) {
        Preconditions.checkNotNull(recording, "[recording] must not be null");
        Preconditions.checkNotNull(callback, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            callback.onStopRecordingError(new StopRecordingCallback.Error(recording));
            return;
        }
        api(agent).updateRecordingReport(tokenV3(agent.token()),
                CaseReportRecordingRequestEntity.createRequest(caseReportId, "recordingEnded")).enqueue(new Callback<RecordingCaseReportingResponseEntity>() {
            @Override
            public void onFailure(Call<RecordingCaseReportingResponseEntity> call, Throwable t) {
                traceOnFailure(call, t);
            }

            @Override
            public void onResponse(Call<RecordingCaseReportingResponseEntity> call, Response<RecordingCaseReportingResponseEntity> response) {
                traceOnResponse(call, response);
            }
        });
    }

    /**
     * Fetches the device's FCM token from Firebase asynchronously, sends it in an identity update,
     * then stores on the agent the token the server echoes back. A Firebase failure reaches the
     * callback with only the exception in its holder.
     */
    public void syncFcmToken(@NonNull final SyncFcmTokenCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");
        final Agent agent = get();
        if (agent == null) {
            cb.onSyncFcmTokenError(new SyncFcmTokenCallback.Error());
            return;
        }
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String fcmToken) {
                final String fcmAgentToken = agent.fcmToken();
                final Identity identity = new Identity.Builder(context).fcmToken(fcmToken).build();
                updateIdentity(identity, new UpdateIdentityCallback() {
                    @Override
                    public void onUpdateIdentityError(@NonNull Error error) {
                        logger.e("FCM Token update failure");
                        cb.onSyncFcmTokenError(new SyncFcmTokenCallback.Error(ApiCallback.Holder.hold(error)));
                    }

                    @Override
                    public void onUpdateIdentitySuccess(@NonNull Success success) {
                        logger.i("FCM Token update success");
                        final ApiCallback.Holder holder = ApiCallback.Holder.hold(success);
                        final IdentityExtractor extractor = IdentityExtractor.extract(success.body());
                        if (extractor == null) {
                            cb.onSyncFcmTokenError(new SyncFcmTokenCallback.Error(holder));
                            return;
                        }
                        // The token saved is the one from the response, not the one sent, so the
                        // server's value decides what shouldSyncFcmToken compares against next
                        // time.
                        agent.fcmToken(extractor.identity.attributes.fcmToken);
                        lazyAgent.set(agent);
                        Rtcc.instance().bus().post(agent);
                        cb.onSyncFcmTokenSuccess(new SyncFcmTokenCallback.Success(holder, fcmToken));
                    }
                });
            }
            }).addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    cb.onSyncFcmTokenError(new SyncFcmTokenCallback.Error(ApiCallback.Holder.hold(null, null, exception)));
                }
            });
    }

    /**
     * Revokes the agent's token on the server and then wipes local state. next runs for every
     * outcome, so the agent is always invalidated locally and the callback always receives
     * Success.
     */
    public void unregister(@NonNull final UnregisterCallback cb) {
        Preconditions.checkNotNull(cb, "[callback] must not be null");

        final Agent agent = get();
        if (agent == null) {
            cb.onUnregisterError(new UnregisterCallback.Error());
            return;
        }

        Callback<Void> deleteCallback = new Callback<Void>() {
            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                traceOnFailure(call, t);
                next(call, null, t);
            }

            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                traceOnResponse(call, response);
                next(call, response, null);
            }

            private void next(Call<Void> call, Response<Void> response, Throwable t) {
                invalidate(agent);
                cb.onUnregisterSuccess(new UnregisterCallback.Success(ApiCallback.Holder.hold(call, response, t)));
            }
        };

        // The endpoint is chosen by whether the agent from Universal.agent().get() has a refresh
        // token: without one deleteAuthorizationToken is used, otherwise deleteNewToken.
        if (Universal.agent().get().refreshToken() == null) {
            api(agent)
                    .deleteAuthorizationToken(agent.token())
                    .enqueue(deleteCallback);
        } else {
            api(agent)
                    .deleteNewToken(agent.token())
                    .enqueue(deleteCallback);
        }
    }

    /**
     * Linear lookup in the cached usecases that returns the first entry with the given id. It
     * returns null for an empty id, an empty or missing cache, or no match.
     */
    @Nullable
    public Usecase usecase(@Nullable final String usecaseId) {
        if (TextUtils.isEmpty(usecaseId)) {
            return null;
        }
        final List<Usecase> usecases = lazyUsecases.get();
        if (usecases == null || usecases.isEmpty()) {
            return null;
        }
        for (final Usecase usecase : usecases) {
            if (TextUtils.equals(usecaseId, usecase.id())) {
                return usecase;
            }
        }
        return null;
    }

    /**
     * Returns an unmodifiable view, so callers cannot alter the cached list that fetchUsecase
     * edits in place.
     */
    @Nullable
    public List<Usecase> usecases() {
        final List<Usecase> usecases = this.lazyUsecases.get();
        return usecases == null ? null
            : Collections.unmodifiableList(usecases);
    }

    /**
     * Wipes with the specific agent that was seen to be invalid; the UnregistrationEvent then
     * names that agent.
     */
    private void invalidate(@Nullable final Agent agent) {
        wipe(agent, true);
    }

    /**
     * True only when an agent exists and the token from Universal.fcm() is non-empty and differs
     * from the one stored on the agent.
     */
    public boolean shouldSyncFcmToken() {
        final Agent agent = get();
        return agent != null && shouldSyncFcmToken(agent.fcmToken(),
            Universal.fcm().token());
    }
}
