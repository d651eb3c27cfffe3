/*
 * Sets up the analytics upload classes for Dagger. The two Binds methods map the datasource and
 * repository interfaces to their constructor-injected implementations. The companion's Provides
 * method builds the Retrofit-backed AnalyticsUploadApi. It carries no scope annotation, so Dagger
 * calls it again for each injection.
 */
package com.lanmezo.analytics.di

import com.lanmezo.analytics.AnalyticsRepository
import com.lanmezo.analytics.AnalyticsRepositoryImpl
import com.lanmezo.analytics.datasource.AnalyticsUploadDatasource
import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadApi
import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadDatasourceImpl
import dagger.Binds
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
internal abstract class AnalyticsModule {

    /**
     * A Binds method has no body: Dagger supplies AnalyticsUploadDatasourceImpl wherever
     * AnalyticsUploadDatasource is requested, and AnalyticsRepositoryImpl for AnalyticsRepository
     * below.
     */
    @Binds
    internal abstract fun provideAnalyticsUploadDatasource(analyticsUploadDatasourceImpl: AnalyticsUploadDatasourceImpl): AnalyticsUploadDatasource

    @Binds
    internal abstract fun provideAnalyticsRepository(analyticsRepositoryImpl: AnalyticsRepositoryImpl): AnalyticsRepository

    companion object {
        @Provides
        @JvmName("provideAnalyticsUploadApi\$analytics_release")
        internal fun provideAnalyticsUploadApi(): AnalyticsUploadApi {
            val baseUrl = "https://service.example"
            // The Gson converter turns JSON bodies into entities such as
            // AnalyticsUploadResponseEntity, and the client is a plain OkHttpClient built with its
            // defaults.
            return Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(OkHttpClient.Builder().build())
                .build()
                .create(AnalyticsUploadApi::class.java)
        }
    }
}
