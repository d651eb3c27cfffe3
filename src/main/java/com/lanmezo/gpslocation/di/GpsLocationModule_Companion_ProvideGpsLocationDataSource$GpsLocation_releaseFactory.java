/*
 * Produces a GpsDatasource from three inputs, a Context, a LocationManager and a Holder, each
 * taken from its own provider on every get. It passes them to
 * GpsLocationModule.Companion.provideGpsLocationDataSource$GpsLocation_release. No module instance
 * is held, and nothing is cached, so each get calls the Companion method again with freshly
 * resolved arguments.
 */
package com.lanmezo.gpslocation.di;

import android.content.Context;
import android.location.LocationManager;

import com.lanmezo.gpslocation.datasource.GpsDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory implements Factory<GpsDatasource> {
  private final Provider<Context> contextProvider;

  private final Provider<LocationManager> locationManagerProvider;

  // Supplies the value passed as the gmsLocationManager argument of the Companion method.
  private final Provider<Holder> holderProvider;

  public GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory(
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<Holder> holderProvider) {
    this.contextProvider = contextProvider;
    this.locationManagerProvider = locationManagerProvider;
    this.holderProvider = holderProvider;
  }

  public static GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory create(
      Provider<Context> contextProvider, Provider<LocationManager> locationManagerProvider,
      Provider<Holder> holderProvider) {
    return new GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory(contextProvider, locationManagerProvider, holderProvider);
  }

  public static GpsDatasource provideGpsLocationDataSource$GpsLocation_release(Context context,
      LocationManager locationManager, Holder gmsLocationManager) {
    // A null data source from the Companion method throws an exception instead of being returned.
    return Preconditions.checkNotNullFromProvides(GpsLocationModule.Companion.provideGpsLocationDataSource$GpsLocation_release(context, locationManager, gmsLocationManager));
  }

  @Override
  public GpsDatasource get() {
    // Arguments are resolved left to right (context, then location manager, then Holder), so a
    // failure in an earlier provider stops the later ones from being asked.
    return provideGpsLocationDataSource$GpsLocation_release(contextProvider.get(), locationManagerProvider.get(), holderProvider.get());
  }
}
