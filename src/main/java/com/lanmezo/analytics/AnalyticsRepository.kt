package com.lanmezo.analytics

import java.util.UUID

/**
 * Uploads the engine's failure analytics.
 */
interface AnalyticsRepository {
    /**
     * Blocking; true when the server took the data.
     */
    fun upload(url: String, token: String, id: UUID, data: ByteArray): Boolean
}
