package com.lanmezo.universal.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Api callback container for same API operation.
 *
 * @param <T> converted class for response body.
 */
public abstract class ApiCallback<T> {

    /**
     * Null only when the no-argument constructor was used; every accessor then returns null.
     */
    @Nullable
      private final Holder<T> holder;

    /**
     * The call that initiated the api call.
     *
     * @return {@code Call}
     */
    @Nullable
    public Call<T> call() {
        return holder != null ? holder.call : null;
    }

    /**
     * Response object for success api operation.
     *
     * @return {@code Response}
     */
    @Nullable
    public Response<T> response() {
        return holder != null ? holder.response : null;
    }

    /**
     * Throwable object for failure. For instance when having an HTTP 4xx or 5xx response will not cause any failure.
     *
     * @return Throwable object for fail operations.
     */
    @Nullable
    public Throwable throwable() {
        return holder != null ? holder.throwable : null;
    }

   /**
     * Instantiate an api operation callback with the given holder.
     *
     * @param holder holder object.
     */
    public ApiCallback(@NonNull Holder<T> holder) {
        this.holder = holder;
    }

    /**
     * Without a holder, call(), response() and throwable() all return null.
     */
    public ApiCallback() {
        this.holder = null;
    }

    /**
     * Container for information related to api call operation. {@code Call}, {@code Response}, {@code Throwable}.
     *
     * @param <T> converted output object.
     */
    public static class Holder<T> {

        @Nullable
        private final Response<T> response;

        @Nullable
        private final Call<T> call;

        @Nullable
        private final Throwable throwable;

        /**
         * Holder for response object.
         *
         * @param call original call.
         * @param response response object.
         * @param <T> conversion class.
         * @return holder object.
         */
        public static <T> Holder<T> hold(@NonNull Call<T> call, @NonNull Response<T> response) {
            // Success path: the throwable is always null, so callers can tell the two cases apart
            // by which field is set.
            return new Holder<T>(call, response, null);
        }

        /**
         * Holder object for throwable.
         *
         * @param call original call.
         * @param throwable throwable object.
         * @param <T> conversion class.
         * @return holder object.
         */
        public static <T> Holder<T> hold(@NonNull Call<T> call, @NonNull Throwable throwable) {
            // Failure path: the response is always null.
            return new Holder<T>(call, null, throwable);
        }

        /**
         * Holder object for null parameters.
         *
         * @param call original call.
         * @param response response object.
         * @param throwable throwable object.
         * @param <T> conversion class.
         * @return holder object.
         */
        public static <T> Holder<T> hold(@Nullable Call<T> call, @Nullable Response<T> response, @Nullable Throwable throwable) {
            // No pairing is enforced here; any combination, including all null, is accepted.
            return new Holder<T>(call, response, throwable);
        }

        /**
         * Original holder object.
         *
         * @param call api callback type.
         * @param <T> conversion class.
         * @return holder object.
         */
        public static <T> Holder<T> hold(@NonNull ApiCallback<T> call) {
            // Copies the source callback's references. If that callback has no holder, all three
            // fields are null.
            return new Holder<T>(call.call(), call.response(), call.throwable());
        }

        private Holder(@Nullable Call<T> call, @Nullable Response<T> response, @Nullable Throwable throwable) {
            this.response = response;
            this.call = call;
            this.throwable = throwable;
        }
    }
}
