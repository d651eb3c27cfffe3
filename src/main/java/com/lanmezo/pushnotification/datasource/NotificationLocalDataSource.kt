package com.lanmezo.pushnotification.datasource

import kotlinx.coroutines.flow.Flow

interface NotificationLocalDataSource {
    /**
     * The stored push token, null while none was received.
     */
    val token: Flow<String?>
    suspend fun setToken(token: String)
    fun isNotificationsEnabled(): Boolean
}
