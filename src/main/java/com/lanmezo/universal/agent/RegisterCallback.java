/*
 * Callback contract for agent registration. On success the handler gets a Success that wraps the
 * Identity response holder and also carries the registered Agent. On failure it gets an Error that
 * passes only the holder on to ApiCallback.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface RegisterCallback {

    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {
        @NonNull
        public final Agent agent;

        /**
         * Both arguments are marked non-null. The holder goes to ApiCallback and the agent is kept
         * for agent().
         */
        public Success(@NonNull ApiCallback.Holder<JsonApi.Wrapper<Identity>> callback, @NonNull Agent agent) {
            super(callback);
            this.agent = agent;
        }

        @NonNull
        public Agent agent() {
            return agent;
        }
    }

    class Error extends ApiCallback {
        public Error(@NonNull Holder callback) {
            super(callback);
        }
    }

    void onRegisterSuccess(@NonNull Success success);

    void onRegisterError(@NonNull Error error);
}
