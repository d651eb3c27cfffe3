/*
 * Dagger factory that exposes PushNotificationModule's providePushNotificationSharedPreference as
 * a SharedPreferences provider. get pulls a context from the stored provider and passes it, with
 * the module, to the static helper. DaggerPushNotificationComponent calls that static helper
 * directly with its own module and context.
 */
package com.lanmezo.pushnotification.di;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory implements Factory<SharedPreferences> {
  private final PushNotificationModule module;

  private final Provider<Context> contextProvider;

  public PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory(
      PushNotificationModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    // The context provider is asked on every call, so each get makes a fresh call to the module
    // method.
    return providePushNotificationSharedPreference(module, contextProvider.get());
  }

  public static PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory create(
      PushNotificationModule module, Provider<Context> contextProvider) {
    return new PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory(module, contextProvider);
  }

  public static SharedPreferences providePushNotificationSharedPreference(PushNotificationModule instance,
      Context context) {
    // A null return from the module method throws NullPointerException here instead of reaching
    // consumers.
    return Preconditions.checkNotNullFromProvides(instance.providePushNotificationSharedPreference(context));
  }
}
