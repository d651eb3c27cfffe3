/*
 * Provides the private SharedPreferences file, qualified by PushNotificationPreferences, in which
 * the local data source keeps the push token.
 */
package com.lanmezo.pushnotification.di

import android.content.Context
import android.content.SharedPreferences
import dagger.Module
import dagger.Provides

@Module
class PushNotificationModule {

    @Provides
    @PushNotificationPreferences
    fun providePushNotificationSharedPreference(context: Context): SharedPreferences =
        context.getSharedPreferences("PUSH_NOTIFICATION_PREFERENCES", Context.MODE_PRIVATE)
}
