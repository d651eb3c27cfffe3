/*
 * Reports the result of a recording-creation API call through an error method and a success
 * method. Success holds the Recording, while Error carries nothing beyond what ApiCallback keeps.
 * Both extend ApiCallback over a JsonApi wrapper of Recording.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface CreateRecordingCallback
{

//region Inner classes

    void onCreateRecordingError( @NonNull final Error event );

    void onCreateRecordingSuccess( @NonNull final Success event );

    class Error extends ApiCallback<JsonApi.Wrapper<Recording>>
    {

        /**
         * Builds an error with no retry holder, so nothing is passed to ApiCallback.
         */
        public Error()
        {
        }

        @SuppressWarnings( { "unused", "WeakerAccess" } )
        public Error( @NonNull final ApiCallback.Holder<JsonApi.Wrapper<Recording>> retry )
        {
            super( retry );
        }
    }

    class Success extends ApiCallback<JsonApi.Wrapper<Recording>>
    {
        @NonNull
        public final Recording recording;

        public Success( @NonNull final ApiCallback.Holder<JsonApi.Wrapper<Recording>> retry, @NonNull final Recording recording )
        {
            super( retry );
            this.recording = recording;
        }

        @NonNull
        public Recording recording()
        {
            return recording;
        }
    }

//endregion Inner classes
}
