/*
 * Defines the two outcomes reported for a picture upload. Success carries the response holder and
 * the upload taken from the reply body, while Error carries no details.
 */
package com.lanmezo.universal.ar;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface ArPictureUploadCallback {
    void onUploadPictureError(@NonNull Error error);

    void onUploadPictureSuccess(@NonNull Success success);

    public static class Success extends ApiCallback<JsonApi.Wrapper<ArPictureUpload>> {
        @NonNull
        public final ArPictureUpload upload;

        /**
         * The holder keeps the Retrofit call and response for the ApiCallback base, and upload is
         * the object unwrapped from the response body.
         */
        public Success(@NonNull ApiCallback.Holder<JsonApi.Wrapper<ArPictureUpload>> holder, @NonNull ArPictureUpload upload) {
            super(holder);
            this.upload = upload;
        }

        @NonNull
        public ArPictureUpload upload() {
            return this.upload;
        }
    }

    public static class Error extends ApiCallback<JsonApi.Wrapper<ArPictureUpload>> {
    }
}
