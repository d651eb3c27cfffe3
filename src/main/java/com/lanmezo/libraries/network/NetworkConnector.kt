package com.lanmezo.libraries.network

import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds Retrofit API interfaces (Gson bodies, RxJava 3 results) over one HTTP client. The APIs
 * that take their whole address in an @Url argument need no [baseUrl].
 */
class NetworkConnector @JvmOverloads constructor(private val client: OkHttpClient = OkHttpClient()) {

    @JvmOverloads
    fun <T> create(api: Class<T>, baseUrl: String = "http://localhost/"): T = Retrofit.Builder()
        .baseUrl(baseUrl)
        .client(client)
        .addConverterFactory(GsonConverterFactory.create())
        .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
        .build()
        .create(api)

    inline fun <reified T> create(baseUrl: String = "http://localhost/"): T = create(T::class.java, baseUrl)
}
