/*
 * Sends three asynchronous guest requests to the platform through a Retrofit interface chosen by
 * the session's environment, each carrying a bearer built from the session config's hash. Each
 * request is enqueued, so the method returns at once and the outcome arrives later through one of
 * the matching callback's two methods. Success is reported only when the status is successful and
 * the parsed body holds what the caller needs. Any other response, and any transport failure, goes
 * to the error method, which carries no detail.
 */
package com.lanmezo.universal.guest;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.model.Session;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * The guest's calls to the platform, authorized by the session hash: ask for an agent over HTTP
 * ACD (and cancel that request), or tell the agent of a pincode call that the guest is connected.
 */
public class UniversalGuest {

    /**
     * Each endpoint takes the bearer as a header and its request object as the JSON body.
     */
    interface GuestApi {
        @POST("guest/agent-requests")
        Call<AgentHttpAcd.Result> requestAgent(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer hash,
                                               @Body AgentHttpAcd.Request body);

        @POST("guest/agent-requests/cancel")
        Call<Void> cancelAgent(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer hash,
                               @Body AgentHttpAcd.Cancel body);

        @POST("guest/calls")
        Call<JsonApi.Wrapper<Calls>> notifyAgent(@Header(Headers.Authorization.Token) Headers.Authorization.Bearer hash,
                                                 @Body JsonApi.Wrapper<Calls> body);
    }

    public interface RequestAgentCallback {
        void onRequestAgentSuccess(@NonNull AgentHttpAcd.Result.Data data);

        void onRequestAgentError();
    }

    public interface CancelAgentCallback {
        void onCancelAgentSuccess();

        void onCancelAgentError();
    }

    public interface NotifyAgentCallback {
        void onNotifyAgentSuccess(@NonNull Calls.Action action);

        void onNotifyAgentError();
    }

    @NonNull
    private final Context context;

    public UniversalGuest(@NonNull Context context) {
        // Only the application context is kept, so this object can outlive the screen that built
        // it; the context goes into each agent request.
        this.context = context.getApplicationContext();
    }

    private static GuestApi api(@NonNull Session session) {
        return Apis.get(GuestApi.class, session.environment());
    }

    private static Headers.Authorization.Bearer hash(@NonNull Session session) {
        return Headers.Authorization.Bearer.with(session.config().hash());
    }

    public void requestAgent(@NonNull Session session, String partner, @NonNull final RequestAgentCallback callback) {
        // A usecase without a product id is sent as 0 rather than null.
        final Integer productId = session.usecase.productId;
        final AgentHttpAcd.Request request = new AgentHttpAcd.Request(context, partner, session.uid(),
                session.usecase.idInt(), productId != null ? productId : 0, session.reference(), session.caseReportId());
        api(session).requestAgent(hash(session), request).enqueue(new Callback<AgentHttpAcd.Result>() {
            @Override
            public void onResponse(@NonNull Call<AgentHttpAcd.Result> call, @NonNull Response<AgentHttpAcd.Result> response) {
                final AgentHttpAcd.Result result = response.body();
                // A 2xx reply with no body, or with a body whose data is null, is handled like an
                // HTTP error, so onRequestAgentSuccess never receives null.
                if (!response.isSuccessful() || result == null || result.data() == null) {
                    callback.onRequestAgentError();
                    return;
                }
                callback.onRequestAgentSuccess(result.data());
            }

            @Override
            public void onFailure(@NonNull Call<AgentHttpAcd.Result> call, @NonNull Throwable t) {
                callback.onRequestAgentError();
            }
        });
    }

    public void cancelAgent(@NonNull Session session, @NonNull HttpAcdRequest request, @NonNull final CancelAgentCallback callback) {
        // The cancel body carries only the earlier request's id; since the reply body is Void, the
        // HTTP status alone decides which callback runs.
        api(session).cancelAgent(hash(session), new AgentHttpAcd.Cancel(request.id())).enqueue(new Callback<Void>() {
            @Override
            public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                if (response.isSuccessful()) {
                    callback.onCancelAgentSuccess();
                } else {
                    callback.onCancelAgentError();
                }
            }

            @Override
            public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                callback.onCancelAgentError();
            }
        });
    }

    public void notifyAgent(@NonNull Session session, @NonNull final NotifyAgentCallback callback) {
        // Builds the body from Calls.ready(session) inside the JsonApi wrapper, and unwraps the
        // reply the same way before reading its next action.
        api(session).notifyAgent(hash(session), JsonApi.wrap(Calls.ready(session))).enqueue(new Callback<JsonApi.Wrapper<Calls>>() {
            @Override
            public void onResponse(@NonNull Call<JsonApi.Wrapper<Calls>> call, @NonNull Response<JsonApi.Wrapper<Calls>> response) {
                final Calls calls = JsonApi.Wrapper.unwrap(response.body());
                // A missing body, an empty wrapper or a reply without a next action is reported as
                // an error, so success is reached only after a non-null next action was seen.
                if (!response.isSuccessful() || calls == null || calls.nextAction() == null) {
                    callback.onNotifyAgentError();
                    return;
                }
                callback.onNotifyAgentSuccess(calls.nextAction());
            }

            @Override
            public void onFailure(@NonNull Call<JsonApi.Wrapper<Calls>> call, @NonNull Throwable t) {
                callback.onNotifyAgentError();
            }
        });
    }
}
