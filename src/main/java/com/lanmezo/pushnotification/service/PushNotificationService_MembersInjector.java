/*
 * Dagger members injector for PushNotificationService. injectMembers takes a repository from the
 * stored provider and writes it into the service's notificationRepository field through the static
 * injectNotificationRepository. DaggerPushNotificationComponent also calls that static method
 * directly, with a repository it built itself.
 */
package com.lanmezo.pushnotification.service;

import com.lanmezo.pushnotification.NotificationRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class PushNotificationService_MembersInjector implements MembersInjector<PushNotificationService> {
  private final Provider<NotificationRepository> notificationRepositoryProvider;

  public PushNotificationService_MembersInjector(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    this.notificationRepositoryProvider = notificationRepositoryProvider;
  }

  public static MembersInjector<PushNotificationService> create(
      Provider<NotificationRepository> notificationRepositoryProvider) {
    return new PushNotificationService_MembersInjector(notificationRepositoryProvider);
  }

  @Override
  public void injectMembers(PushNotificationService instance) {
    // The provider is asked on every call, so injecting the same service twice replaces its
    // repository with a second one.
    injectNotificationRepository(instance, notificationRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.pushnotification.service.PushNotificationService.notificationRepository")
  public static void injectNotificationRepository(PushNotificationService instance,
      NotificationRepository notificationRepository) {
    // Assigns the field directly, so the field must stay visible from this package; no null check
    // is made on either argument.
    instance.notificationRepository = notificationRepository;
  }
}
