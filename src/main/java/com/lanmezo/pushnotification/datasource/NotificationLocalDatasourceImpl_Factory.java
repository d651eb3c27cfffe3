/*
 * Dagger factory that builds a NotificationLocalDatasourceImpl from a Context and a
 * SharedPreferences. get reads both stored providers and passes the results to newInstance. The
 * static create wraps the two providers in a new factory, and newInstance constructs directly from
 * ready values.
 */
package com.lanmezo.pushnotification.datasource;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class NotificationLocalDatasourceImpl_Factory implements Factory<NotificationLocalDatasourceImpl> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public NotificationLocalDatasourceImpl_Factory(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.contextProvider = contextProvider;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public NotificationLocalDatasourceImpl get() {
    // Both providers are asked on every call, context first, and their values go to the
    // constructor in that order, so each call yields a new data source.
    return newInstance(contextProvider.get(), sharedPreferencesProvider.get());
  }

  public static NotificationLocalDatasourceImpl_Factory create(Provider<Context> contextProvider,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new NotificationLocalDatasourceImpl_Factory(contextProvider, sharedPreferencesProvider);
  }

  public static NotificationLocalDatasourceImpl newInstance(Context context,
      SharedPreferences sharedPreferences) {
    return new NotificationLocalDatasourceImpl(context, sharedPreferences);
  }
}
