/*
 * Obtains a LocationManager by passing a Context from its provider to
 * GpsLocationModule.Companion.provideLocationManager. There is no module field and no caching, so
 * each get calls the Companion method again.
 */
package com.lanmezo.gpslocation.di;

import android.content.Context;
import android.location.LocationManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GpsLocationModule_Companion_ProvideLocationManagerFactory implements Factory<LocationManager> {
  private final Provider<Context> contextProvider;

  public GpsLocationModule_Companion_ProvideLocationManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static GpsLocationModule_Companion_ProvideLocationManagerFactory create(
      Provider<Context> contextProvider) {
    return new GpsLocationModule_Companion_ProvideLocationManagerFactory(contextProvider);
  }

  public static LocationManager provideLocationManager(Context context) {
    // A null LocationManager throws here, so callers such as a data source factory never receive
    // null from this path.
    return Preconditions.checkNotNullFromProvides(GpsLocationModule.Companion.provideLocationManager(context));
  }

  @Override
  public LocationManager get() {
    // The Context is resolved at call time, letting the same factory instance serve every later
    // request.
    return provideLocationManager(contextProvider.get());
  }
}
