/*
 * Dagger factory for the CapabilitiesRepository binding. The constructor and create() only store a
 * Context provider and an RtccDatasource provider. Each get() pulls one value from both and passes
 * them to the module companion's provider method, so nothing is resolved before get() is called.
 */
package com.lanmezo.capabilities.di;

import android.content.Context;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory implements Factory<CapabilitiesRepository> {
  private final Provider<Context> contextProvider;

  private final Provider<RtccDatasource> rtccDatasourceProvider;

  public CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory(
      Provider<Context> contextProvider,
      Provider<RtccDatasource> rtccDatasourceProvider) {
    this.contextProvider = contextProvider;
    this.rtccDatasourceProvider = rtccDatasourceProvider;
  }

  @Override
  public CapabilitiesRepository get() {
    // Both providers are asked again on every call, so whether the repository is shared depends on
    // any provider wrapping this factory, not on this factory itself.
    return provideCapabilitiesRepositories$capabilities_release(contextProvider.get(), rtccDatasourceProvider.get());
  }

  public static CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory create(
      Provider<Context> contextProvider,
      Provider<RtccDatasource> rtccDatasourceProvider) {
    return new CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory(contextProvider, rtccDatasourceProvider);
  }

  public static CapabilitiesRepository provideCapabilitiesRepositories$capabilities_release(Context context,
      RtccDatasource rtccDatasource) {
    // Throws NullPointerException if the companion method returns null, so callers never receive a
    // null repository.
    return Preconditions.checkNotNullFromProvides(CapabilitiesModule.Companion.provideCapabilitiesRepositories$capabilities_release(context, rtccDatasource));
  }
}
