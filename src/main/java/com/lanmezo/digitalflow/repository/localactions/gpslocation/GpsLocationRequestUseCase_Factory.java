/*
 * Makes GpsLocationRequestUseCase objects for Dagger from a Provider of GpsRepository. create or
 * the constructor keeps the provider, and get resolves a repository from it and builds the use
 * case through newInstance.
 */
package com.lanmezo.digitalflow.repository.localactions.gpslocation;

import com.lanmezo.gpslocation.GpsRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GpsLocationRequestUseCase_Factory implements Factory<GpsLocationRequestUseCase> {
  private final Provider<GpsRepository> gpsRepositoryProvider;

  public GpsLocationRequestUseCase_Factory(Provider<GpsRepository> gpsRepositoryProvider) {
    this.gpsRepositoryProvider = gpsRepositoryProvider;
  }

  // Nothing is cached, so every call resolves the provider again and returns a separate use case.
  @Override
  public GpsLocationRequestUseCase get() {
    return newInstance(gpsRepositoryProvider.get());
  }

  public static GpsLocationRequestUseCase_Factory create(
      Provider<GpsRepository> gpsRepositoryProvider) {
    return new GpsLocationRequestUseCase_Factory(gpsRepositoryProvider);
  }

  public static GpsLocationRequestUseCase newInstance(GpsRepository gpsRepository) {
    return new GpsLocationRequestUseCase(gpsRepository);
  }
}
