/*
 * Reports the result of a code-creation API call through an error method and a success method.
 * Error keeps the CreateCode request that was sent, so the caller can tell which request failed.
 * Success carries the resulting Code. Both extend ApiCallback over a JsonApi wrapper of Pincode.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface CreateCodeCallback
{

//region Inner classes

    void onCreateCodeError( @NonNull final Error event );

    void onCreateCodeSuccess( @NonNull final Success event );

    class Error extends ApiCallback<JsonApi.Wrapper<Pincode>>
    {
        @NonNull
        public final CreateCode code;

        /**
         * Builds an error without a retry holder, keeping only the request.
         */
        public Error( @NonNull final CreateCode code )
        {
            this.code = code;
        }

        @NonNull
        public CreateCode code()
        {
            return code;
        }

        public Error( @NonNull final ApiCallback.Holder<JsonApi.Wrapper<Pincode>> retry, @NonNull final CreateCode code )
        {
            super( retry );
            this.code = code;
        }
    }

    class Success extends ApiCallback<JsonApi.Wrapper<Pincode>>
    {
        @NonNull
        public final Code code;

        public Success( @NonNull final ApiCallback.Holder<JsonApi.Wrapper<Pincode>> retry, @NonNull final Code code )
        {
            super( retry );
            this.code = code;
        }

        @NonNull
        public Code code()
        {
            return code;
        }
    }

//endregion Inner classes
}
