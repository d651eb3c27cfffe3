/*
 * Wires the upload stack. An OkHttp client with header logging feeds a Retrofit API, and that API,
 * together with a network handler, backs the remote data source that the repository wraps. Each
 * binding is scoped, so one component builds each object once.
 */
package com.lanmezo.fileupload.di

import android.content.Context
import com.lanmezo.fileupload.FileUploadRepository
import com.lanmezo.fileupload.FileUploadRepositoryImpl
import com.lanmezo.fileupload.datasource.remote.NetworkHandler
import com.lanmezo.fileupload.datasource.remote.RemoteApi
import com.lanmezo.fileupload.datasource.remote.RemoteDataSourceImpl
import com.lanmezo.fileupload.datasource.remote.RemoteDatasource
import dagger.Module
import dagger.Provides
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Module
internal class RepositoryModule {

    @Provides
    @FileUploadResultScope
    fun provideFileUploadResultRepository(remoteDatasource: RemoteDatasource): FileUploadRepository = FileUploadRepositoryImpl(remoteDatasource)

    @Provides
    @FileUploadResultScope
    fun provideMediaRemoteDataSource(networkHandler: NetworkHandler, remoteApi: RemoteApi): RemoteDatasource = RemoteDataSourceImpl(networkHandler, remoteApi)

    /**
     * The Context comes from the app-wide component, since this module does not provide one.
     */
    @Provides
    @FileUploadResultScope
    fun provideNetworkHandler(context: Context): NetworkHandler = NetworkHandler(context)

    @Provides
    @FileUploadResultScope
    fun provideOkHttpClient(): OkHttpClient {
        // Logs request and response headers only, not bodies, and masks the Authorization header's
        // value in that output.
        val networkInterceptor = HttpLoggingInterceptor()
        networkInterceptor.setLevel(HttpLoggingInterceptor.Level.HEADERS)
        networkInterceptor.redactHeader("Authorization")
        return OkHttpClient.Builder()
            .addInterceptor(networkInterceptor)
            .build()
    }

    @Provides
    @FileUploadResultScope
    fun provideUploadMediaApi(okHttpClient: OkHttpClient): RemoteApi {
        // Gson converts JSON bodies, and the scoped client above carries every call this API
        // makes.
        val retrofit = Retrofit.Builder()
            .baseUrl("https://www.videoapp.example")
            .addConverterFactory(GsonConverterFactory.create())
            .client(okHttpClient)
            .build()
        return retrofit.create(RemoteApi::class.java)
    }
}
