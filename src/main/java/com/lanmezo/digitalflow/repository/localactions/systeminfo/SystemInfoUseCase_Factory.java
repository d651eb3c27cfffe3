/*
 * Builds SystemInfoUseCase objects for Dagger from two providers, one for SystemInfoRepository and
 * one for PushNotificationUseCase. Both providers are kept as final fields; get() pulls one value
 * from each and passes them to newInstance, which calls the use case constructor with them in the
 * same order.
 */
package com.lanmezo.digitalflow.repository.localactions.systeminfo;

import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase;
import com.lanmezo.systeminfo.lib.SystemInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SystemInfoUseCase_Factory implements Factory<SystemInfoUseCase> {
  private final Provider<SystemInfoRepository> systemInfoRepositoryProvider;

  private final Provider<PushNotificationUseCase> pushNotificationUseCaseProvider;

  public SystemInfoUseCase_Factory(Provider<SystemInfoRepository> systemInfoRepositoryProvider,
      Provider<PushNotificationUseCase> pushNotificationUseCaseProvider) {
    this.systemInfoRepositoryProvider = systemInfoRepositoryProvider;
    this.pushNotificationUseCaseProvider = pushNotificationUseCaseProvider;
  }

  @Override
  public SystemInfoUseCase get() {
    // The system info repository is requested before the push notification use case, and both are
    // fetched anew on each get() rather than cached in this factory.
    return newInstance(systemInfoRepositoryProvider.get(), pushNotificationUseCaseProvider.get());
  }

  public static SystemInfoUseCase_Factory create(
      Provider<SystemInfoRepository> systemInfoRepositoryProvider,
      Provider<PushNotificationUseCase> pushNotificationUseCaseProvider) {
    // Unlike the argument-free factories, this one is not a singleton: each create() call wraps
    // the given providers in a new factory.
    return new SystemInfoUseCase_Factory(systemInfoRepositoryProvider, pushNotificationUseCaseProvider);
  }

  /**
   * Argument order must match SystemInfoUseCase's constructor; swapping the two parameters here
   * would not compile, since their types differ.
   */
  public static SystemInfoUseCase newInstance(SystemInfoRepository systemInfoRepository,
      PushNotificationUseCase pushNotificationUseCase) {
    return new SystemInfoUseCase(systemInfoRepository, pushNotificationUseCase);
  }
}
