/*
 * Dagger factory for GoogleApiAvailability that takes no providers. It holds the
 * SystemInfoRepositoryModule instance and asks that module for the object on each get() call.
 */
package com.lanmezo.systeminfo.lib.di;

import com.google.android.gms.common.GoogleApiAvailability;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory implements Factory<GoogleApiAvailability> {
  private final SystemInfoRepositoryModule module;

  public SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory(
      SystemInfoRepositoryModule module) {
    this.module = module;
  }

  @Override
  public GoogleApiAvailability get() {
    return provideGoogleApiAvailability(module);
  }

  public static SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory create(
      SystemInfoRepositoryModule module) {
    return new SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory(module);
  }

  public static GoogleApiAvailability provideGoogleApiAvailability(
      SystemInfoRepositoryModule instance) {
    // checkNotNullFromProvides throws if the module method returns null, so this static entry does
    // not hand null to callers.
    return Preconditions.checkNotNullFromProvides(instance.provideGoogleApiAvailability());
  }
}
