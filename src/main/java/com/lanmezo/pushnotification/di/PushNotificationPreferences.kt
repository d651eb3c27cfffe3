package com.lanmezo.pushnotification.di

import javax.inject.Qualifier

/**
 * The SharedPreferences file that keeps the push token.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class PushNotificationPreferences
