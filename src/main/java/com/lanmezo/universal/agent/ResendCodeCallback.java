/*
 * Callback contract for resending a pin code. Success and Error are both typed on the Pincode
 * response wrapper and carry a non-null Code, so each handler gets the code along with the
 * response holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface ResendCodeCallback {

    void onResendCodeSuccess(@NonNull Success success);

    void onResendCodeError(@NonNull Error error);

    class Success extends ApiCallback<JsonApi.Wrapper<Pincode>> {
        @NonNull
        public final Code code;

        public Success(@NonNull Holder<JsonApi.Wrapper<Pincode>> callback, @NonNull Code code) {
            super(callback);
            this.code = code;
        }

        @NonNull
        public Code code() {
            return code;
        }
    }

    class Error extends ApiCallback<JsonApi.Wrapper<Pincode>> {
        @NonNull
        public final Code code;

        /**
         * Builds an error without a response holder, using ApiCallback's no-argument constructor.
         * This serves cases where only the Code is at hand.
         */
        public Error(@NonNull Code code) {
            this.code = code;
        }

        @NonNull
        public Code code() {
            return code;
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Pincode>> callback, @NonNull Code code) {
            super(callback);
            this.code = code;
        }
    }
}
