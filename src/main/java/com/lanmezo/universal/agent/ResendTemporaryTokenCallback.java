/*
 * Callback contract for resending a temporary token. Success and Error are typed on the
 * TemporaryToken response wrapper and each keeps a non-null TemporaryToken. Error can also be
 * built without a holder, so a failure can be reported even when there is no response object.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface ResendTemporaryTokenCallback {

    class Success extends ApiCallback<JsonApi.Wrapper<TemporaryToken>> {

        @NonNull
        public final TemporaryToken temporaryToken;

        public Success(@NonNull Holder<JsonApi.Wrapper<TemporaryToken>> callback, @NonNull TemporaryToken temporaryToken) {
            super(callback);
            this.temporaryToken = temporaryToken;
        }

        @NonNull
        public TemporaryToken temporaryToken() {
            return temporaryToken;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<TemporaryToken>> {

        @NonNull
        public final TemporaryToken temporaryToken;

        /**
         * Relies on ApiCallback's no-argument constructor, so no response holder is attached. Only
         * the token is available to the handler.
         */
        public Error(@NonNull TemporaryToken temporaryToken) {
            this.temporaryToken = temporaryToken;
        }

        @NonNull
        public TemporaryToken temporaryToken() {
            return temporaryToken;
        }

        /**
         * The usual form: the holder goes to ApiCallback and the token is kept for
         * temporaryToken().
         */
        public Error(@NonNull Holder<JsonApi.Wrapper<TemporaryToken>> callback, @NonNull TemporaryToken temporaryToken) {
            super(callback);
            this.temporaryToken = temporaryToken;
        }
    }

    void onResendTemporaryTokenSuccess(@NonNull Success success);

    void onResendTemporaryTokenError(@NonNull Error error);
}
