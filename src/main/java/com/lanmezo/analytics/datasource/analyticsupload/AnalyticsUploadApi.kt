/*
 * A POST to a full URL chosen per call, with an Authorization header, the id as a query parameter
 * and the raw body. The caller executes the returned Call.
 */
package com.lanmezo.analytics.datasource.analyticsupload

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

interface AnalyticsUploadApi {
    @POST
    fun upload(
        @Url url: String,
        @Header("Authorization") authorization: String,
        @Query("id") id: String,
        @Body body: RequestBody
    ): Call<AnalyticsUploadResponseEntity>
}
