/*
 * Creates a GpsRepositoryImpl by calling its constructor with a GpsDatasource pulled from the
 * stored provider on each get. No module is involved, and each call builds a new repository.
 */
package com.lanmezo.gpslocation;

import com.lanmezo.gpslocation.datasource.GpsDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GpsRepositoryImpl_Factory implements Factory<GpsRepositoryImpl> {
  private final Provider<GpsDatasource> gpsDataSourceProvider;

  public GpsRepositoryImpl_Factory(Provider<GpsDatasource> gpsDataSourceProvider) {
    this.gpsDataSourceProvider = gpsDataSourceProvider;
  }

  public static GpsRepositoryImpl_Factory create(Provider<GpsDatasource> gpsDataSourceProvider) {
    return new GpsRepositoryImpl_Factory(gpsDataSourceProvider);
  }

  public static GpsRepositoryImpl newInstance(GpsDatasource gpsDataSource) {
    // No null check here, unlike the module-backed factories, because a constructor never returns
    // null.
    return new GpsRepositoryImpl(gpsDataSource);
  }

  @Override
  public GpsRepositoryImpl get() {
    // The data source comes from the provider at call time, not at creation, so one factory can
    // serve repeated gets.
    return newInstance(gpsDataSourceProvider.get());
  }
}
