/*
 * Stores the push token under one key in the qualified SharedPreferences file, and asks
 * NotificationManagerCompat whether notifications are enabled.
 */
package com.lanmezo.pushnotification.datasource

import android.content.Context
import android.content.SharedPreferences
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.edit
import com.lanmezo.pushnotification.di.PushNotificationPreferences
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

private const val TokenKey = "PUSH_NOTIFICATION_TOKEN"

class NotificationLocalDatasourceImpl @Inject constructor(
    private val context: Context,
    @PushNotificationPreferences
    private val sharedPreferences: SharedPreferences,
) : NotificationLocalDataSource {

    /**
     * Each read of the property builds a new cold flow, which reads the preference once, emits and
     * completes. It does not follow later setToken calls, and it emits null before any token is
     * saved.
     */
    override val token: Flow<String?>
        get() = flow { emit(sharedPreferences.getString(TokenKey, null)) }

    /**
     * edit uses apply: the in-memory value changes at once, and the disk write follows in the
     * background.
     */
    override suspend fun setToken(token: String) {
        sharedPreferences.edit { putString(TokenKey, token) }
    }

    /**
     * Reads the app-level notification switch at each call, with nothing cached.
     */
    override fun isNotificationsEnabled(): Boolean =
        NotificationManagerCompat.from(context).areNotificationsEnabled()
}
