/*
 * Builds PushNotificationUseCase objects for Dagger from a NotificationRepository provider. The
 * provider is stored at construction and asked for a repository on each get(), whose result is
 * handed to newInstance and on into the use case constructor.
 */
package com.lanmezo.digitalflow.repository.localactions.pushnotification;

import com.lanmezo.pushnotification.NotificationRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class PushNotificationUseCase_Factory implements Factory<PushNotificationUseCase> {
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  public PushNotificationUseCase_Factory(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
  }

  @Override
  public PushNotificationUseCase get() {
    // The provider is queried on every get(), so each use case receives whatever repository
    // instance the provider returns at that moment.
    return newInstance(notificationRepositoryProvider.get());
  }

  public static PushNotificationUseCase_Factory create(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    return new PushNotificationUseCase_Factory(notificationRepositoryProvider);
  }

  /**
   * Static path for callers that already hold a repository, skipping the provider entirely.
   */
  public static PushNotificationUseCase newInstance(NotificationRepository notificationRepository) {
    return new PushNotificationUseCase(notificationRepository);
  }
}
