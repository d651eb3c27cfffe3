/*
 * Performs the analytics upload synchronously and turns failed requests into null.
 */
package com.lanmezo.analytics.datasource.analyticsupload

import com.lanmezo.analytics.datasource.AnalyticsUploadDatasource
import java.io.IOException
import javax.inject.Inject
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody

class AnalyticsUploadDatasourceImpl @Inject constructor(
    private val analyticsUploadApi: AnalyticsUploadApi
) : AnalyticsUploadDatasource {

    override fun upload(url: String, token: String, id: String, data: ByteArray): AnalyticsUploadResponseEntity? =
        try {
            // Prefixes the token with "Bearer " and sends the bytes as application/octet-stream.
            // execute blocks the calling thread.
            val response = analyticsUploadApi
                .upload(url, "Bearer $token", id, data.toRequestBody("application/octet-stream".toMediaType()))
                .execute()
            // A non-2xx status gives null, as does a success with no body.
            if (response.isSuccessful) response.body() else null
        } catch (e: IOException) {
            null
        }
}
