/*
 * Wraps a local notification data source. The stored push token becomes a flow of success or
 * TokenNotFound results, and notifications count as enabled only when a token exists. Payloads go
 * out through LiveData held in the companion object, so every instance shares it.
 */
package com.lanmezo.pushnotification

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.lanmezo.pratik.PushNotificationPayload
import com.lanmezo.pratik.Result
import com.lanmezo.pushnotification.datasource.NotificationLocalDataSource
import com.lanmezo.pushnotification.model.NotificationRepositoryError
import com.lanmezo.pushnotification.model.NotificationRepositorySuccess

import javax.inject.Inject

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

class NotificationRepositoryImpl @Inject constructor(
    private val notificationLocalDataSource: NotificationLocalDataSource,
): NotificationRepository {

    companion object {
        @JvmStatic
        private val _onNotificationReceived = MutableLiveData<PushNotificationPayload>()
    }

    override val token: Flow<Result<NotificationRepositorySuccess, NotificationRepositoryError>>
        get() {
            // Each emission is mapped on its own, so a later null turns an earlier success into
            // TokenNotFound.
            return notificationLocalDataSource.token.map {
                if (it == null) {
                    Result.Error(NotificationRepositoryError.TokenNotFound)
                } else {
                    Result.Success(NotificationRepositorySuccess(it))
                }
            }
        }

    override val onNotificationReceived: LiveData<PushNotificationPayload>
        get() = _onNotificationReceived

    /**
     * first() suspends until the token flow emits once. A null token returns false before
     * isNotificationsEnabled is asked.
     */
    override suspend fun isNotificationsEnabled(context: Context): Boolean {
        val token = notificationLocalDataSource.token.first()

        if (token == null) return false

        return notificationLocalDataSource.isNotificationsEnabled()
    }

    override suspend fun setToken(token: String) {
        notificationLocalDataSource.setToken(token)
    }

    /**
     * postValue can be called off the main thread, and several quick posts may reach observers
     * only as the latest one.
     */
    override fun updateNotificationPayload(payload: PushNotificationPayload) {
        _onNotificationReceived.postValue(payload)
    }
}
