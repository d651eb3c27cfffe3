/*
 * Dagger factory building CapabilitiesRepositoryImpl from two providers, an instant-app flag and
 * an RtccDatasource, both read at each get call. A fresh repository results every time, and
 * newInstance takes values that are already resolved.
 */
package com.lanmezo.capabilities;

import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CapabilitiesRepositoryImpl_Factory implements Factory<CapabilitiesRepositoryImpl> {
  private final Provider<Boolean> isInstantAppProvider;

  private final Provider<RtccDatasource> rtccDatasourceProvider;

  public CapabilitiesRepositoryImpl_Factory(Provider<Boolean> isInstantAppProvider,
      Provider<RtccDatasource> rtccDatasourceProvider) {
    this.isInstantAppProvider = isInstantAppProvider;
    this.rtccDatasourceProvider = rtccDatasourceProvider;
  }

  @Override
  public CapabilitiesRepositoryImpl get() {
    // The flag arrives as a boxed Boolean and is unboxed for the boolean parameter of newInstance,
    // so a provider returning null throws NullPointerException here.
    return newInstance(isInstantAppProvider.get(), rtccDatasourceProvider.get());
  }

  public static CapabilitiesRepositoryImpl_Factory create(
      Provider<Boolean> isInstantAppProvider, Provider<RtccDatasource> rtccDatasourceProvider) {
    return new CapabilitiesRepositoryImpl_Factory(isInstantAppProvider, rtccDatasourceProvider);
  }

  public static CapabilitiesRepositoryImpl newInstance(boolean isInstantApp,
      RtccDatasource rtccDatasource) {
    return new CapabilitiesRepositoryImpl(isInstantApp, rtccDatasource);
  }
}
