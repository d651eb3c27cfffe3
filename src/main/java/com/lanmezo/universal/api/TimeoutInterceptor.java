/*
 * Sets per-call connect, write and read timeouts from annotations on the Retrofit service method
 * that produced the request, found through the request's Invocation tag. For each of the three,
 * the matching nested annotation wins; otherwise the general Timeout annotation's field is used,
 * but only when it is zero or more. Requests without an Invocation tag or without annotations
 * proceed with the chain's existing timeouts. Each value is applied in the unit given by its own
 * annotation.
 */
package com.lanmezo.universal.api;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

class TimeoutInterceptor implements Interceptor {

    private static final String TAG = "TimeoutInterceptor";

    public TimeoutInterceptor() {
    }

    @NonNull
    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        final Request request = chain.request();
        // The tag is null for requests that were not built by Retrofit, which leaves every timeout
        // unchanged.
        final Invocation invocation = request.tag(Invocation.class);
        final Method method = invocation != null ? invocation.method() : null;
        final Timeout anyTimeout = method != null ? method.getAnnotation(Timeout.class) : null;
        final Timeout.Connect connTimeout = method != null ? method.getAnnotation(Timeout.Connect.class) : null;
        if (connTimeout != null) {
            chain = chain.withConnectTimeout(connTimeout.value(), connTimeout.unit());
        } else if (anyTimeout != null && anyTimeout.connect() >= 0) {
            chain = chain.withConnectTimeout(anyTimeout.connect(), anyTimeout.unit());
        }

        final Timeout.Write writeTimeout = method != null ? method.getAnnotation(Timeout.Write.class) : null;
        if (writeTimeout != null) {
            chain = chain.withWriteTimeout(writeTimeout.value(), writeTimeout.unit());
        } else if (anyTimeout != null && anyTimeout.write() >= 0) {
            chain = chain.withWriteTimeout(anyTimeout.write(), anyTimeout.unit());
        }

        final Timeout.Read readTimeout = method != null ? method.getAnnotation(Timeout.Read.class) : null;
        if (readTimeout != null) {
            chain = chain.withReadTimeout(readTimeout.value(), readTimeout.unit());
        } else if (anyTimeout != null && anyTimeout.read() >= 0) {
            chain = chain.withReadTimeout(anyTimeout.read(), anyTimeout.unit());
        }
        // The request is passed on with whatever chain results after the three timeout steps.
        return chain.proceed(request);
    }
}
