/*
 * Callback contract for fetching one Usecase. Success carries the response holder with a non-null
 * Usecase, and errors can be built with a holder or with none.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

public interface FetchUsecaseCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Usecase>> {
        @NonNull
        public final Usecase usecase;
        public Success(@NonNull Holder<JsonApi.Wrapper<Usecase>> holder,
                       @NonNull Usecase usecase) {
            super(holder);
            this.usecase = usecase;
        }
        @NonNull
        public Usecase usecase() {
            return usecase;
        }
    }
    class Error extends ApiCallback<JsonApi.Wrapper<Usecase>>  {
        /**
         * Builds an error that hands no holder to ApiCallback.
         */
        public Error() {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Usecase>> holder) {
            super(holder);
        }
    }
    void onFetchUsecaseSuccess(@NonNull Success success);
    void onFetchUsecaseError(@NonNull Error error);
}
