/*
 * Callback contract for sending a lead. Success and Error both pass a Lead response holder to
 * ApiCallback and keep the non-null Lead, so handlers on both paths can read the lead along with
 * the response.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface SendLeadCallback {

    void onSendLeadSuccess(@NonNull Success success);

    void onSendLeadError(@NonNull Error error);

    class Success extends ApiCallback<JsonApi.Wrapper<Lead>> {
        @NonNull
        public final Lead lead;

        public Success(@NonNull Holder<JsonApi.Wrapper<Lead>> callback, @NonNull Lead lead) {
            super(callback);
            this.lead = lead;
        }

        @NonNull
        public Lead lead() {
            return lead;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Lead>> {
        @NonNull
        public final Lead lead;

        public Error(@NonNull Holder<JsonApi.Wrapper<Lead>> callback, @NonNull Lead lead) {
            super(callback);
            this.lead = lead;
        }

        @NonNull
        public Lead lead() {
            return lead;
        }
    }
}
