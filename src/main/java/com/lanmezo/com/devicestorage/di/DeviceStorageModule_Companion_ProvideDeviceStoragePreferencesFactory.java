/*
 * Supplies the device storage SharedPreferences to Dagger. get() pulls a Context from the provider
 * on each call and hands it to the module's companion method. The static provide method checks
 * that result, so a null return fails at once with a NullPointerException instead of being
 * injected. create() builds the factory from a Context provider.
 */
package com.lanmezo.com.devicestorage.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory implements Factory<SharedPreferences> {
  private final Provider<Context> contextProvider;

  public DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return provideDeviceStoragePreferences(contextProvider.get());
  }

  public static DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory create(
      Provider<Context> contextProvider) {
    return new DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory(contextProvider);
  }

  public static SharedPreferences provideDeviceStoragePreferences(Context context) {
    return Preconditions.checkNotNullFromProvides(DeviceStorageModule.Companion.provideDeviceStoragePreferences(context));
  }
}
