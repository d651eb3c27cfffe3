/*
 * Builds the Retrofit instance the app's HTTP calls go through, using a base URL stored statically
 * in the companion, which must be set before provideRetrofit runs. The developer URL wins whenever
 * one has been set. Every request gets a User-Agent interceptor. A content-type interceptor runs
 * at the network level. Full body logging is added only when the app is debuggable.
 */
package com.lanmezo.httpclient.di

import android.content.Context
import android.content.pm.ApplicationInfo
import com.lanmezo.httpclient.interceptors.ContentTypeInterceptor
import com.lanmezo.httpclient.interceptors.UserAgentInterceptor
import com.lanmezo.pratik.extensions.appVersionCode
import dagger.Module
import dagger.Provides
import java.net.URL
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
class HttpClientModule(
    private val versionName: String,
    private val versionMucl: Int
) {

    companion object {
        /**
         * lateinit: provideRetrofit throws UninitializedPropertyAccessException if initBaseUrl was
         * never called and no developer URL is set.
         */
        private lateinit var baseUrl: URL
        private var developerBaseUrl: URL? = null

        fun initBaseUrl(url: String) {
            // URL throws MalformedURLException for a malformed string, and a later call replaces
            // the stored value.
            baseUrl = URL(url)
        }

        fun initDeveloperBaseUrl(url: String) {
            developerBaseUrl = URL(url)
        }
    }

    @Provides
    fun provideRetrofit(context: Context): Retrofit {

        return Retrofit.Builder()
            .baseUrl(developerBaseUrl ?: baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(
                OkHttpClient.Builder()
                    .addInterceptor(
                        UserAgentInterceptor(
                            appVersion = context.appVersionCode(),
                            packageName = context.packageName,
                            versionName = versionName,
                            versionMucl = versionMucl
                        )
                    )
                    .addNetworkInterceptor(ContentTypeInterceptor)
                    .apply {
                        // Tests the debuggable bit of the application flags, so release builds get
                        // no logging interceptor.
                        if ((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0) addNetworkInterceptor(
                            HttpLoggingInterceptor().apply {
                                // BODY logs request and response headers and bodies.
                                level = HttpLoggingInterceptor.Level.BODY
                                // keep credentials out of the logs
                                redactHeader("Authorization")
                            }
                        )
                    }
                    .build()
            )
            .build()
    }
}
