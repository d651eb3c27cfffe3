/*
 * Callback contract for requesting a temporary token. Success and Error both pass a TemporaryToken
 * response holder to ApiCallback and also carry a TemporaryToken. A handler therefore has the
 * token object on either path, together with the response data.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface RequestTemporaryTokenCallback {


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

    /**
     * Unlike the registration Error, this one keeps a non-null TemporaryToken as well, so error
     * handlers can read its media and recipient.
     */
    class Error extends ApiCallback<JsonApi.Wrapper<TemporaryToken>> {

        @NonNull
        public final TemporaryToken temporaryToken;

        public Error(@NonNull Holder<JsonApi.Wrapper<TemporaryToken>> callback, @NonNull TemporaryToken temporaryToken) {
            super(callback);
            this.temporaryToken = temporaryToken;
        }

        @NonNull
        public TemporaryToken temporaryToken() {
            return temporaryToken;
        }
    }

    void onRequestTemporaryTokenSuccess(@NonNull Success success);

    void onRequestTemporaryTokenError(@NonNull Error error);
}
