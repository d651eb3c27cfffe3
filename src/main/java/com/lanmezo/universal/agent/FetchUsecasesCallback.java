/*
 * Callback contract for a request answered with an Identity response that yields a list of use
 * cases. Success carries the holder and a non-null list, and errors may or may not carry a holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.api.JsonApi;

import java.util.List;

public interface FetchUsecasesCallback {
    class Success extends ApiCallback<JsonApi.Wrapper<Identity>>  {
        /**
         * Non-null by contract, though the list may be empty.
         */
        @NonNull
        public final List<Usecase> usecases;
        public Success(@NonNull Holder<JsonApi.Wrapper<Identity>> holder,
                       @NonNull List<Usecase> usecases) {
            super(holder);
            this.usecases = usecases;
        }
        @NonNull
        public List<Usecase> usecases() {
            return usecases;
        }
    }
    class Error extends ApiCallback<JsonApi.Wrapper<Identity>>  {
        public Error() {
        }

        public Error(@NonNull Holder<JsonApi.Wrapper<Identity>> holder) {
            super(holder);
        }
    }
    void onFetchUsecasesSuccess(@NonNull Success success);
    void onFetchUsecasesError(@NonNull Error error);
}
