/*
 * Callback pair for syncing the push token against the identity. Success also carries the token
 * that was synced, which may be null. Error can be built with or without a holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface SyncFcmTokenCallback {

    void onSyncFcmTokenSuccess(@NonNull Success success);

    void onSyncFcmTokenError(@NonNull Error error);

    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {
        @Nullable
        public final String fcmToken;

        /**
         * The token is stored as passed, so the receiver can tell which value went through.
         */
        public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> holder, @Nullable String fcmToken) {
            super(holder);
            this.fcmToken = fcmToken;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Identity>> {
        public Error() {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Identity>> holder) {
            super(holder);
        }
    }
}
