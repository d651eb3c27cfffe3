/*
 * Retrofit declaration of a multipart POST to a URL the caller supplies, with an Authorization
 * header; only the status of the response matters.
 */
package com.lanmezo.fileupload.datasource.remote

import okhttp3.MultipartBody

import retrofit2.Response
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Url

internal interface RemoteApi {
    @Multipart
    @POST
    suspend fun upload(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Part name: MultipartBody.Part,
        @Part file: MultipartBody.Part,
    ): Response<Void>
}
