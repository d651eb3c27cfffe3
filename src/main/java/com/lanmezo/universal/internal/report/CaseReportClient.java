/*
 * Each public entry point builds a state object and wraps it under "case-report". send then
 * enqueues a Retrofit PATCH for the case report id and ignores the outcome. Guest-ready events use
 * the agent's environment and plane token, along with the id carried by the event. Session events
 * use the session's environment and id, and authenticate with the plane token when the session is
 * a host's and an agent exists, otherwise with a bearer built from the session hash.
 */
package com.lanmezo.universal.internal.report;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.internal.view.CallButton;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;
import net.midanex.sdk.User;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.PATCH;
import retrofit2.http.Path;

/**
 * Reports what happens in a session on its case report: each event patches the case report with
 * a {"case-report": {"state": ...}} body. Nothing waits for the answer.
 */
public final class CaseReportClient {
    /**
     * The content type of every PATCH body; the body is the JSONObject's string form.
     */
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    /**
     * Built by Apis.get for the environment chosen on each send; the case report id fills the path
     * segment.
     */
    public interface CaseReportApi {
        @PATCH("v3/case-reports/{id}")
        retrofit2.Call<Void> patch(@Header(Headers.Authorization.AuthV3) String authorization,
                                   @Path("id") String caseReportId,
                                   @Body RequestBody body);
    }

    private CaseReportClient() {
    }

    public static void onGuestReadyReceived(@NonNull Agent agent, @NonNull GuestReady event) {
        patchAsAgent(agent, event, "guest-ready-received");
    }

    public static void onGuestReadyAccepted(@NonNull Agent agent, @NonNull GuestReady event) {
        patchAsAgent(agent, event, "guest-ready-accepted");
    }

    public static void onGuestReadyDenied(@NonNull Agent agent, @NonNull GuestReady event) {
        patchAsAgent(agent, event, "guest-ready-denied");
    }

    public static void onReferenceFetchedAsHost(@NonNull Session session) {
        patchCaseReport(session, wrap(state("reference-fetched")), session.caseReportId());
    }

    public static void onConnected(@NonNull Session session, @NonNull User user) {
        // Sends a body like {"case-report":{"state":"connected","uid":<local uid>}}.
        patchCaseReport(session, wrap(put(state("connected"), "uid", user.uidLocal())), session.caseReportId());
    }

    public static void onConsentAction(@NonNull Session session, @NonNull Reference.UseCase.Consent consent) {
        // Maps the consent in order: accepted wins, then pending, and anything else counts as
        // refused.
        patchCaseReport(session, wrap(state(consent.isAccepted() ? "consent-accepted" : consent.isPending() ? "consent-pending" : "consent-refused")), session.caseReportId());
    }

    public static void onUserAction(@Nullable Session session, @NonNull CallButton button, boolean remote,
                                    @NonNull Call call, @Nullable RemoteState remoteState) {
        // Unlike the other session events, this one accepts a null session and then drops the
        // report.
        if (session == null) {
            return;
        }
        final JSONObject report = state("user-action");
        put(report, "button", button.name());
        put(report, "remote", remote);
        // Example body: {"case-report":{"state":"user-action","button":"<button
        // name>","remote":true,"call_duration":<activeDuration>}}.
        put(report, "call_duration", call.activeDuration());
        patchCaseReport(session, wrap(report), session.caseReportId());
    }

    /**
     * Sends the body as it stands. Without a session or a case report id nothing is sent.
     */
    public static void patchCaseReport(@Nullable Session session, @NonNull JSONObject body, @Nullable String caseReportId) {
        // Both checks come before the agent lookup, so nothing is built or sent when either is
        // missing.
        if (session == null || caseReportId == null) {
            return;
        }
        final Agent agent = Universal.agent().get();
        // A host with an agent present gets the plane token. A host without an agent, or any other
        // role, falls back to a bearer built from the session hash.
        final String authorization = session.config.role() == Session.Role.HOST && agent != null
                ? String.valueOf(Headers.Authorization.PlaneTokenV3.with(agent.token()))
                : String.valueOf(Headers.Authorization.Bearer.with(session.config.hash()));
        send(session.environment(), authorization, caseReportId, body);
    }

    private static void patchAsAgent(@NonNull Agent agent, @NonNull GuestReady event, @NonNull String state) {
        // Guest-ready events with no case report id send nothing.
        if (event.caseReportId() == null) {
            return;
        }
        send(agent.environment(), String.valueOf(Headers.Authorization.PlaneTokenV3.with(agent.token())), event.caseReportId(), wrap(state(state)));
    }

    private static void send(@NonNull Environment environment, @NonNull String authorization, @NonNull String caseReportId, @NonNull JSONObject body) {
        // The empty callback means a failed PATCH is neither retried nor reported to the caller.
        EmptyCallbackEnqueuer.enqueueWithEmptyCallback(Apis.get(CaseReportApi.class, environment)
                .patch(authorization, caseReportId, RequestBody.create(JSON, body.toString())));
    }

    @NonNull
    private static JSONObject state(@NonNull String state) {
        return put(new JSONObject(), "state", state);
    }

    @NonNull
    private static JSONObject wrap(@NonNull JSONObject caseReport) {
        return put(new JSONObject(), "case-report", caseReport);
    }

    @NonNull
    private static JSONObject put(@NonNull JSONObject json, @NonNull String key, @Nullable Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }
}
