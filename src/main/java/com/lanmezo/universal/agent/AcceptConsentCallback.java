/*
 * Receives the outcome of a consent-acceptance API call, with one method for failure and one for
 * success. Each method takes a nested event type that extends ApiCallback over a JsonApi wrapper
 * of Identity. The success event also carries the Consent that was accepted, which may be null.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface AcceptConsentCallback
{

//region Inner classes

    void onAcceptConsentError( @NonNull final Error event );

    void onAcceptConsentSuccess( @NonNull final Success event );

    class Error extends ApiCallback<JsonApi.Wrapper<Identity>>
    {

        public Error()
        {
        }

        /**
         * The retry holder goes to the ApiCallback constructor, while the no-argument form above
         * builds an error without one.
         */
        @SuppressWarnings( "unused" )
        public Error( @NonNull final Holder<JsonApi.Wrapper<Identity>> retry )
        {
            super( retry );
        }
    }

    class Success extends ApiCallback<JsonApi.Wrapper<Identity>>
    {
        @Nullable
        public final Consent consent;

        public Success( @NonNull final Holder<JsonApi.Wrapper<Identity>> retry, @Nullable final Consent consent )
        {
            super( retry );
            this.consent = consent;
        }

        @Nullable
        public Consent consent()
        {
            return consent;
        }
    }

//endregion Inner classes
}
