/*
 * Blocking upload contract that takes the id already as text.
 */
package com.lanmezo.analytics.datasource

import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadResponseEntity

interface AnalyticsUploadDatasource {
    /**
     * Blocking; null when the request failed.
     */
    fun upload(url: String, token: String, id: String, data: ByteArray): AnalyticsUploadResponseEntity?
}
