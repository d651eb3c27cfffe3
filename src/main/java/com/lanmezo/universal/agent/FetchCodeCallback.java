/*
 * Callback contract for a request whose response wraps a Pincode resource. Success delivers the
 * response holder together with a non-null Code, and failures arrive as an Error that may or may
 * not carry a holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface FetchCodeCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Pincode>>  {
        @NonNull
        public final Code code;
        public Success(@NonNull Holder<JsonApi.Wrapper<Pincode>> holder,
                       @NonNull Code code) {
            super(holder);
            this.code = code;
        }
        @NonNull
        public Code code() {
            return code;
        }
    }
    class Error extends ApiCallback<JsonApi.Wrapper<Pincode>>  {
        /**
         * Builds an error without passing any response holder to the base class.
         */
        public Error() {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Pincode>> holder) {
            super(holder);
        }
    }
    void onFetchCodeSuccess(@NonNull Success success);
    void onFetchCodeError(@NonNull Error error);
}
