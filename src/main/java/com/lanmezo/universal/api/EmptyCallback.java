/*
 * Both methods are empty, so every response, error statuses included, and every failure is dropped
 * without any trace.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A callback for calls whose outcome nobody reads.
 */
public class EmptyCallback<T> implements Callback<T> {

    @Override
    public void onResponse(@NonNull Call<T> call, @NonNull Response<T> response) {
    }

    @Override
    public void onFailure(@NonNull Call<T> call, @NonNull Throwable t) {
    }
}
