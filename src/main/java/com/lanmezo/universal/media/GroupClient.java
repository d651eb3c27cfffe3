/*
 * Sends a request that creates a picture group on a remote server and reports the outcome through
 * a GroupCallback. If an agent with a token is present, createGroup calls the agent endpoint with
 * that token and the agent's environment. Otherwise it calls the plain endpoint with a header
 * built from the session's hash and the environment named in the metadata. Either way, a success
 * passes the metadata's local group id together with the id returned by the server, and any
 * failure calls onGroupFailure. GroupCallback.replayRequest lets a caller run the same request
 * again after a random delay.
 */
package com.lanmezo.universal.media;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;
import com.lanmezo.universal.extensions.UniversalExtensionKt;
import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

import java.util.Random;

import net.midanex.sdk.util.OldLogger;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class GroupClient {

    /**
     * Messages are logged under the tag "UploaderClient", which is shared by every caller of
     * logger().
     */
    private static final OldLogger log = OldLogger.get("UploaderClient");

    public GroupClient() {}

    public static OldLogger logger() {
        return log;
    }

    /**
     * Keeps the metadata and request of the original call so that a retry can resend exactly the
     * same data.
     */
    public abstract static class GroupCallback {

        private final Metadata metadata;
        private final PictureGroup.Request request;

        public GroupCallback(Metadata metadata, PictureGroup.Request request) {
            this.metadata = metadata;
            this.request = request;
        }

        /**
         * The retry result goes to the callback passed in, not to this object, so the caller picks
         * who receives it.
         */
        public void replayRequest(final GroupCallback callback) {
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            Handler handler = new Handler();
            // nextInt(5000) returns 0 to 4999, so the delay is 1 to 5000 ms, and each retry waits
            // a different time.
            int randomTime = new Random().nextInt(5000) + 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    GroupClient.createGroup(metadata, request, callback);
                }
            }, randomTime);
        }

        public abstract void onGroupSuccess(String localGroupId, String remoteGroupId);
        public abstract void onGroupFailure();
    }

    public static void createGroup(@NonNull final Metadata metadata, @NonNull final PictureGroup.Request request, @NonNull final GroupCallback callback) {

        // The full request is logged only when HTTP logging is set to BODY level.
        if (Apis.loggingInterceptor().getLevel() == HttpLoggingInterceptor.Level.BODY) {
            Universal.logger().i(String.valueOf(request));
        }

        Agent agent = Universal.agent().get();
        if (agent != null) {
            final String token = agent.token();
            // If there is no agent or its token is null, execution falls through to the
            // session-based request below.
            if (token != null) {
                final Environment environment = agent.environment();
                get(environment).createPictureGroupAgent("Bearer " + token, request).enqueue(new Callback<GroupResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GroupResponse> call, @NonNull Response<GroupResponse> response) {
                        // A non-2xx status or an empty body counts as failure, and no id is read
                        // from it.
                        if (!response.isSuccessful() || response.body() == null) {
                            callback.onGroupFailure();
                            return;
                        }
                        // The server's id is read from the "data.id" field of the JSON body.
                        callback.onGroupSuccess(metadata.localGroup(), response.body().data.id);
                    }

                    @Override
                    public void onFailure(@NonNull Call<GroupResponse> call, @NonNull Throwable t) {
                        logger().e("onFailure()", t);
                        callback.onGroupFailure();
                    }
                });
                // Returning here keeps the session-based request from also being sent.
                return;
            }
        }

        final Session session = UniversalExtensionKt.getSession();
        // With no session, a null hash is passed to the header builder.
        String hash = session != null ? session.config().hash() : null;
        final String header = String.valueOf(Headers.Authorization.Bearer.with(hash));
        // On this path the environment comes from the metadata, not from an agent.
        final Environment environment = Environment.with(metadata.environment());
        get(environment).createPictureGroup(header, request).enqueue(new Callback<GroupResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<GroupResponse> call, @NonNull Response<GroupResponse> response) {
                        if (!response.isSuccessful() || response.body() == null) {
                            callback.onGroupFailure();
                            return;
                        }
                        callback.onGroupSuccess(metadata.localGroup(), response.body().data.id);
                    }

                    @Override
                    public void onFailure(@NonNull Call<GroupResponse> call, @NonNull Throwable t) {
                        logger().e("onFailure()", t);
                        callback.onGroupFailure();
                    }
                });
    }

    /**
     * Moshi maps a JSON body of the form {"data":{"id":...}} onto these fields.
     */
    public static class GroupResponse {
        public static class Data {
            @Json(name = "id")
            public String id;
        }

        @Json(name = "data")
        public Data data;
    }

    private static UploaderApi get(Environment environment) {
        return Apis.get(UploaderApi.class, environment);
    }
}
