/*
 * Yields a Holder by passing a Context from its provider to
 * GpsLocationModule.Companion.provideGmsLocationManager. No module instance is stored, because the
 * call goes through the Companion object. Each get runs that method again.
 */
package com.lanmezo.gpslocation.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GpsLocationModule_Companion_ProvideGmsLocationManagerFactory implements Factory<Holder> {
  private final Provider<Context> contextProvider;

  public GpsLocationModule_Companion_ProvideGmsLocationManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static GpsLocationModule_Companion_ProvideGmsLocationManagerFactory create(
      Provider<Context> contextProvider) {
    return new GpsLocationModule_Companion_ProvideGmsLocationManagerFactory(contextProvider);
  }

  public static Holder provideGmsLocationManager(Context context) {
    // A null Holder from the Companion method throws here rather than being returned.
    return Preconditions.checkNotNullFromProvides(GpsLocationModule.Companion.provideGmsLocationManager(context));
  }

  @Override
  public Holder get() {
    // The Context is fetched per call and handed straight to the static path.
    return provideGmsLocationManager(contextProvider.get());
  }
}
