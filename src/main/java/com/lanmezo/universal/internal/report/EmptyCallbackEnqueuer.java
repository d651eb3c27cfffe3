/*
 * Starts a Retrofit call asynchronously with an EmptyCallback, so callers need not supply a
 * callback of their own.
 */
package com.lanmezo.universal.internal.report;

import com.lanmezo.universal.api.EmptyCallback;

import retrofit2.Call;

public final class EmptyCallbackEnqueuer {

    public static void enqueueWithEmptyCallback(Call<?> call) {
        call.enqueue(new EmptyCallback<>());
    }

}
