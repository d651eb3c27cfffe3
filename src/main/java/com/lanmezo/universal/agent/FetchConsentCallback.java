/*
 * Callback contract for a request answered with an Identity response. Success pairs the response
 * holder with a Consent that may be absent, and errors can be built with or without a holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface FetchConsentCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Identity>>{
        /**
         * May be null even on success, so callers must check it before use.
         */
        @Nullable
        public final Consent consent;
        public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> holder,
                       @Nullable Consent consent) {
            super(holder);
            this.consent = consent;
        }
        @Nullable
        public Consent consent() {
            return consent;
        }
    }
    class Error extends ApiCallback<JsonApi.Wrapper<Identity>>  {
        public Error() {
        }
        public Error(@NonNull Holder<JsonApi.Wrapper<Identity>> holder) {
            super(holder);
        }
    }
    void onFetchConsentSuccess(@NonNull Success success);
    void onFetchConsentError(@NonNull Error error);
}
