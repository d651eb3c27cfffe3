/*
 * Sends a picture upload request to the server and reports the outcome through a three-way
 * callback. upload first rejects metadata that has no reference as an error. It then uses agent
 * mode when an agent with a token is present, and guest mode otherwise, each with its own
 * environment and bearer credential, and enqueues the call asynchronously. A 2xx response counts
 * as success, while other statuses and transport failures count as failure. UploaderCallback turns
 * these outcomes into media deletion and notifications to an UploaderService, and it retries a
 * failed request when it was given one.
 */
package com.lanmezo.universal.media;

import android.os.Handler;

import androidx.annotation.NonNull;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.api.Apis;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.api.Headers;

import java.lang.ref.WeakReference;
import java.util.Random;

import net.midanex.sdk.util.OldLogger;

import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** API client for media upload */
class UploaderClient {

    private static final OldLogger log = OldLogger.get("UploaderClient");

    public UploaderClient() {}

    private static UploaderApi get(final Environment environment) {
        return Apis.get(UploaderApi.class, environment);
    }

    /**
     * Success and failure come from the server call; error comes only from the missing-reference
     * check in upload.
     */
    public interface UploadCallback{
        void onMediaUploadSuccess();
        void onMediaUploadFailure();
        void onMediaUploadError();
    }

    public static class UploaderCallback implements UploadCallback {

        /**
         * The reference is weak, so a pending upload does not keep the service alive. Once the
         * service is collected, notifications are skipped, but the media is still deleted on
         * success or error.
         */
        private final WeakReference<UploaderService> service;

        private final Media media;

        private final Metadata metadata;
        
        /**
         * This stays null unless the four-argument constructor is used, and it decides whether a
         * failure is reported or retried.
         */
        private UploadPicture.Request request;

        public UploaderCallback(final UploaderService service, final Media media,
                                final Metadata metadata) {
            this.service = new WeakReference<>(service);
            this.media = media;
            this.metadata = metadata;
        }

        public UploaderCallback(final UploaderService service, final Media media,
                                final Metadata metadata, UploadPicture.Request request) {
            this.service = new WeakReference<>(service);
            this.media = media;
            this.metadata = metadata;
            this.request = request;
        }

        // Retries the upload after a random delay of up to 10 seconds
        private void replayRequest(final UploaderCallback callback) {
            // Handler() binds to the calling thread's Looper, so this must run on a thread that
            // has one.
            final Handler handler = new Handler();
            // nextInt(10000) returns 0 to 9999, so the delay runs from 1 ms to 10,000 ms.
            final int delay = new Random().nextInt(10000) + 1;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The same callback is passed again, so a retry that fails lands back in
                    // onMediaUploadFailure and schedules another attempt with a fresh random
                    // delay.
                    upload(request, metadata, callback);
                }
            }, delay);
        }

        @Override
        public void onMediaUploadError() {
            Universal.logger().e("Error to upload: " + media);
            // The media is deleted before the service is notified, so the service receives media
            // that has already been deleted.
            media.delete();
            final UploaderService service = this.service.get();
            if (service != null) {
                service.onUploadError(media, metadata);
            }
        }

        @Override
        public void onMediaUploadFailure() {
            Universal.logger().e("Failed to upload: " + media);
            // With no stored request there is nothing to resend, so the failure goes to the
            // service and the media is kept.
            if(request == null){
                final UploaderService service = this.service.get();
                if (service != null) {
                    service.onUploadFailure(media, metadata);
                }

            } else {
                replayRequest(UploaderCallback.this);
            }


        }

        @Override
        public void onMediaUploadSuccess() {
            media.delete();
            final UploaderService service = this.service.get();
            if (service != null) {
                service.onUploadSuccess(media, metadata);
            }
        }
    }

    /**
     * metadata must not be null, because its reference is read before any network work.
     */
    public static void upload(@NonNull final UploadPicture.Request pRequest,
                              final Metadata metadata, @NonNull final UploadCallback callback) {
        log.d("upload()");
        // The whole request is printed only when the HTTP logging interceptor is set to body
        // level.
        if (Apis.loggingInterceptor().getLevel() == HttpLoggingInterceptor.Level.BODY) {
            Universal.logger().i(String.valueOf(pRequest));
        }

        // With no reference, the error is reported at once and no call is made; through
        // UploaderCallback, this deletes the media.
        if(metadata.reference == null) {
            callback.onMediaUploadError();

            return;
        }

        final Agent agent = Universal.agent().get();
        // The agent path needs both an agent and its token; anything else falls through to the
        // guest path.
        if (agent != null && agent.token() != null) {
            UploaderApi client = get(agent.environment());
            client
                    .uploadPicturesAgent("Bearer " + agent.token(), pRequest)
                    .enqueue(new Callback<Void>() {

                        @Override
                        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                            log.e("onFailure()", t);
                            callback.onMediaUploadFailure();
                        }

                        @Override
                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                            // isSuccessful covers status codes 200 to 299, so a 204 reports
                            // success and a 401 reports failure.
                            if (response.isSuccessful()) {
                                log.d("onResponse()");
                                callback.onMediaUploadSuccess();

                            } else {
                                log.e("onResponse() " + response.code() + " " + response.message());
                                callback.onMediaUploadFailure();

                            }
                        }
                    });

        } else {
            // In guest mode, the environment comes from the metadata and the metadata reference
            // serves as the bearer credential.
            UploaderApi client = get(Environment.with(metadata.environment()));
            client
                    .uploadPicturesGuest(Headers.Authorization.Bearer.with(metadata.reference), pRequest)
                    .enqueue(new Callback<Void>() {

                        @Override
                        public void onFailure(@NonNull Call<Void> call, @NonNull Throwable t) {
                            log.e("onFailure()", t);
                            callback.onMediaUploadFailure();
                        }

                        @Override
                        public void onResponse(@NonNull Call<Void> call, @NonNull Response<Void> response) {
                            if (response.isSuccessful()) {
                                log.d("onResponse()");
                                callback.onMediaUploadSuccess();

                            } else {
                                log.e("onResponse() " + response.code() + " " + response.message());
                                callback.onMediaUploadFailure();
                            }
                        }
                    });

        }

    }
}
