/*
 * Produces DeviceStorageSetUseCase objects for Dagger by wrapping a Provider of
 * DeviceStorageRepository. get pulls a repository from the provider and forwards it to
 * newInstance, which calls the use case constructor. create is a static shortcut that behaves like
 * the constructor.
 */
package com.lanmezo.digitalflow.repository.localactions.devicestorage;

import com.lanmezo.com.devicestorage.DeviceStorageRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DeviceStorageSetUseCase_Factory implements Factory<DeviceStorageSetUseCase> {
  private final Provider<DeviceStorageRepository> deviceStorageRepositoryProvider;

  public DeviceStorageSetUseCase_Factory(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    this.deviceStorageRepositoryProvider = deviceStorageRepositoryProvider;
  }

  // Keeps no instance, so each call creates a separate use case with a freshly resolved
  // repository.
  @Override
  public DeviceStorageSetUseCase get() {
    return newInstance(deviceStorageRepositoryProvider.get());
  }

  public static DeviceStorageSetUseCase_Factory create(
      Provider<DeviceStorageRepository> deviceStorageRepositoryProvider) {
    return new DeviceStorageSetUseCase_Factory(deviceStorageRepositoryProvider);
  }

  public static DeviceStorageSetUseCase newInstance(DeviceStorageRepository deviceStorageRepository) {
    return new DeviceStorageSetUseCase(deviceStorageRepository);
  }
}
