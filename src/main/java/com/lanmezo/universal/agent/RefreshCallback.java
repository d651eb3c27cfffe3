/*
 * Callback pair for an identity refresh. Both outcomes are ApiCallbacks over the wrapped identity.
 * Success also carries the agent, usecases, consent and code handed to it next to the holder, and
 * any of them may be null. Error can be built from a holder or with none.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

import java.util.List;

public interface RefreshCallback {

    void onRefreshSuccess(@NonNull Success success);

    void onRefreshError(@NonNull Error error);

    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {
        @Nullable
        public final Agent agent;
        @Nullable
        public final List<Usecase> usecases;
        @Nullable
        public final Consent consent;
        @Nullable
        public final Code code;

        /**
         * The holder goes to ApiCallback, and the four extra values are stored as given, with no
         * check.
         */
        public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> holder, @Nullable Agent agent, @Nullable List<Usecase> usecases, @Nullable Consent consent, @Nullable Code code) {
            super(holder);
            this.agent = agent;
            this.usecases = usecases;
            this.consent = consent;
            this.code = code;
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
