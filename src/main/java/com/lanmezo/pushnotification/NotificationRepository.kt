/*
 * Contract for push notifications: reading the stored token, checking whether notifications are
 * enabled, storing a new token, and passing a received payload to observers.
 */
package com.lanmezo.pushnotification

import android.content.Context
import androidx.lifecycle.LiveData
import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.Result
import com.lanmezo.pushnotification.model.NotificationRepositoryError
import com.lanmezo.pushnotification.model.NotificationRepositorySuccess
import kotlinx.coroutines.flow.Flow

interface NotificationRepository {
    /**
     * Emits the token wrapped in a success, or TokenNotFound.
     */
    val token: Flow<Result<NotificationRepositorySuccess, NotificationRepositoryError>>
    val onNotificationReceived: LiveData<PushNotificationPayload>
    suspend fun isNotificationsEnabled(context: Context): Boolean
    suspend fun setToken(token: String)
    /**
     * PushNotificationService calls this after posting each notification, so observers of
     * onNotificationReceived get that payload.
     */
    fun updateNotificationPayload(payload: PushNotificationPayload)
}
