/*
 * Reports the result of deleting a code through an error method and a success method. Both events
 * carry the Code the deletion was for, because the call's payload type is Void and holds nothing
 * that could identify it.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;

public interface DeleteCodeCallback
{

//region Inner classes

    void onDeleteCodeError( @NonNull final Error event );

    void onDeleteCodeSuccess( @NonNull final Success event );

    class Error extends ApiCallback<Void>
    {
        @NonNull
        public final Code code;

        /**
         * Constructor without a retry holder; the other constructor passes one to ApiCallback.
         */
        public Error( @NonNull final Code code )
        {
            this.code = code;
        }

        @NonNull
        public Code code()
        {
            return code;
        }

        public Error( @NonNull final Holder<Void> retry, @NonNull final Code code )
        {
            super( retry );
            this.code = code;
        }
    }

    class Success extends ApiCallback<Void>
    {
        @NonNull
        public final Code code;

        public Success( @NonNull final Holder<Void> retry, @NonNull final Code code )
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
