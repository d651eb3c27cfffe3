package com.lanmezo.libraries.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit API interfaces (Gson bodies, RxJava 3 results) over one HTTP client. The APIs
 * take their whole address in an @Url argument, so the base URL is a placeholder.
 */
class NetworkConnector @JvmOverloads constructor(private val client: OkHttpClient = OkHttpClient()) {

    fun <T> create(api: Class<T>): T = Retrofit.Builder()
        .baseUrl("http://localhost/")
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(api)
}
