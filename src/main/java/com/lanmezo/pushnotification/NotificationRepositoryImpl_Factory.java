/*
 * Dagger factory that builds a NotificationRepositoryImpl from a NotificationLocalDataSource. get
 * pulls a data source from the stored provider and hands it to newInstance. The static create
 * wraps a provider in a new factory, and newInstance builds a repository directly from a data
 * source without any provider.
 */
package com.lanmezo.pushnotification;

import com.lanmezo.pushnotification.datasource.NotificationLocalDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class NotificationRepositoryImpl_Factory implements Factory<NotificationRepositoryImpl> {
  private final Provider<NotificationLocalDataSource> notificationLocalDataSourceProvider;

  public NotificationRepositoryImpl_Factory(
      Provider<NotificationLocalDataSource> notificationLocalDataSourceProvider) {
    this.notificationLocalDataSourceProvider = notificationLocalDataSourceProvider;
  }

  @Override
  public NotificationRepositoryImpl get() {
    // Nothing is cached, so each call asks the provider again and returns a new repository.
    return newInstance(notificationLocalDataSourceProvider.get());
  }

  public static NotificationRepositoryImpl_Factory create(
      Provider<NotificationLocalDataSource> notificationLocalDataSourceProvider) {
    return new NotificationRepositoryImpl_Factory(notificationLocalDataSourceProvider);
  }

  public static NotificationRepositoryImpl newInstance(
      NotificationLocalDataSource notificationLocalDataSource) {
    return new NotificationRepositoryImpl(notificationLocalDataSource);
  }
}
