/*
 * Callback pair for an identity update over the wrapped identity. Success also keeps the answer's
 * body, which may be null, and exposes it through body(). Error can be built with or without a
 * holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface UpdateIdentityCallback {

    void onUpdateIdentitySuccess(@NonNull Success success);

    void onUpdateIdentityError(@NonNull Error error);

    class Success extends ApiCallback<JsonApi.Wrapper<Identity>> {
        @Nullable
        public final JsonApi.Wrapper<Identity> body;

        /**
         * The body is stored as passed, separately from the holder.
         */
        public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> holder, @Nullable JsonApi.Wrapper<Identity> body) {
            super(holder);
            this.body = body;
        }

        @Nullable
        public JsonApi.Wrapper<Identity> body() {
            return body;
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
