/*
 * Forwards an upload to the data source with the UUID in string form, and reports success only
 * when a response came back with success set to true.
 */
package com.lanmezo.analytics

import com.lanmezo.analytics.datasource.AnalyticsUploadDatasource
import java.util.UUID
import javax.inject.Inject

class AnalyticsRepositoryImpl @Inject constructor(
    private val analyticsUploadDatasource: AnalyticsUploadDatasource
) : AnalyticsRepository {

    /**
     * A null response from a failed request and a success of false both give false.
     */
    override fun upload(url: String, token: String, id: UUID, data: ByteArray): Boolean =
        analyticsUploadDatasource.upload(url, token, id.toString(), data)?.success == true
}
