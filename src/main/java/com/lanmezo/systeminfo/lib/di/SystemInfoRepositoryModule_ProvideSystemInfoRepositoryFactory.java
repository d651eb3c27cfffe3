/*
 * Dagger factory that assembles a SystemInfoRepository from three dependencies: a Context, a
 * GoogleApiAvailability and a PackageManager, each drawn from its own provider. get() resolves the
 * providers and passes them, with the held module, to the static provideSystemInfoRepository. That
 * method delegates to the module and throws if the module returns null.
 */
package com.lanmezo.systeminfo.lib.di;

import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.common.GoogleApiAvailability;
import com.lanmezo.systeminfo.lib.SystemInfoRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory implements Factory<SystemInfoRepository> {
  private final SystemInfoRepositoryModule module;

  private final Provider<Context> contextProvider;

  private final Provider<GoogleApiAvailability> googleApiAvailabilityProvider;

  private final Provider<PackageManager> packageManagerProvider;

  /**
   * The constructor only stores the module and the providers. No dependency is resolved until
   * get().
   */
  public SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory(
      SystemInfoRepositoryModule module, Provider<Context> contextProvider,
      Provider<GoogleApiAvailability> googleApiAvailabilityProvider,
      Provider<PackageManager> packageManagerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.googleApiAvailabilityProvider = googleApiAvailabilityProvider;
    this.packageManagerProvider = packageManagerProvider;
  }

  @Override
  public SystemInfoRepository get() {
    // Java evaluates arguments left to right, so the Context is resolved first, then
    // GoogleApiAvailability, then PackageManager. If one provider throws, the later ones are not
    // called.
    return provideSystemInfoRepository(module, contextProvider.get(), googleApiAvailabilityProvider.get(), packageManagerProvider.get());
  }

  public static SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory create(
      SystemInfoRepositoryModule module, Provider<Context> contextProvider,
      Provider<GoogleApiAvailability> googleApiAvailabilityProvider,
      Provider<PackageManager> packageManagerProvider) {
    return new SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory(module, contextProvider, googleApiAvailabilityProvider, packageManagerProvider);
  }

  /**
   * Callers that already hold all three values can build the repository here without a factory.
   * The argument order must match the module's provideSystemInfoRepository signature.
   */
  public static SystemInfoRepository provideSystemInfoRepository(SystemInfoRepositoryModule instance,
      Context context, GoogleApiAvailability googleApiAvailability,
      PackageManager packageManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideSystemInfoRepository(context, googleApiAvailability, packageManager));
  }
}
