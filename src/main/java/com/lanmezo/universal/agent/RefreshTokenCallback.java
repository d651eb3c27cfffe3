/*
 * Callback pair for a token refresh, typed on the wrapped NewRegistration answer. Success also
 * carries the registration, which holds the new access and refresh tokens. Error can be built with
 * or without a holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.agent.registration.NewRegistration;
import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface RefreshTokenCallback {

    void onRefreshTokenSuccess(@NonNull Success success);

    void onRefreshTokenError(@NonNull Error error);

    class Success extends ApiCallback<JsonApi.Wrapper<NewRegistration>> {
        @NonNull
        public final NewRegistration registration;

        /**
         * The registration is marked non-null, so a success always hands over a registration.
         */
        public Success(@NonNull Holder<JsonApi.Wrapper<NewRegistration>> holder, @NonNull NewRegistration registration) {
            super(holder);
            this.registration = registration;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<NewRegistration>> {
        public Error() {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<NewRegistration>> holder) {
            super(holder);
        }
    }
}
