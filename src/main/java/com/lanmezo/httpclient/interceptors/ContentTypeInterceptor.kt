package com.lanmezo.httpclient.interceptors

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends each request body as JSON:API, the platform's format, whatever type the converter gave it.
 * As a network interceptor it runs after OkHttp has written the body's own Content-Type header.
 */
object ContentTypeInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.body == null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Content-Type", "application/vnd.api+json; charset=UTF-8").build())
    }
}
