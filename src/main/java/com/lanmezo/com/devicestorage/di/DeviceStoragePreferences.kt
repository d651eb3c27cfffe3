package com.lanmezo.com.devicestorage.di

import javax.inject.Qualifier

/**
 * The SharedPreferences file that holds the page's device storage.
 */
@Qualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class DeviceStoragePreferences
