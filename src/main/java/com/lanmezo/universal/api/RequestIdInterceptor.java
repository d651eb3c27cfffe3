package com.lanmezo.universal.api;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.UUID;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Gives every request its own id header, so that one call can be followed in the server's logs.
 */
class RequestIdInterceptor implements Interceptor {

    static final String HEADER = "X-Request-Id";

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        return chain.proceed(chain.request()
                .newBuilder()
                .header(HEADER, UUID.randomUUID().toString())
                .build());
    }
}
