/*
 * Dagger module binding DeviceStorageRepository to its implementation and supplying the qualified
 * private SharedPreferences file that the implementation reads and writes.
 */
package com.lanmezo.com.devicestorage.di

import android.content.Context
import android.content.SharedPreferences
import com.lanmezo.com.devicestorage.DeviceStorageRepository
import com.lanmezo.com.devicestorage.DeviceStorageRepositoryImpl
import dagger.Binds
import dagger.Module
import dagger.Provides

@Module
abstract class DeviceStorageModule {

	@Binds
	internal abstract fun bindDeviceStorageRepository(deviceStorageRepositoryImpl: DeviceStorageRepositoryImpl): DeviceStorageRepository

	companion object {

		@Provides
		@DeviceStoragePreferences
		fun provideDeviceStoragePreferences(context: Context): SharedPreferences =
			context.getSharedPreferences("DEVICE_STORAGE_PREFERENCES", Context.MODE_PRIVATE)
	}
}
