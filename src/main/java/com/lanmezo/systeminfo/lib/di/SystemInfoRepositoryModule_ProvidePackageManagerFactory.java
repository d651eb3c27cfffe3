/*
 * Dagger factory that produces a PackageManager from SystemInfoRepositoryModule, using a Context
 * drawn from its provider. Each get() fetches the Context first and then calls the static
 * providePackageManager, which delegates to the module and rejects null.
 */
package com.lanmezo.systeminfo.lib.di;

import android.content.Context;
import android.content.pm.PackageManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SystemInfoRepositoryModule_ProvidePackageManagerFactory implements Factory<PackageManager> {
  private final SystemInfoRepositoryModule module;

  private final Provider<Context> contextProvider;

  public SystemInfoRepositoryModule_ProvidePackageManagerFactory(
      SystemInfoRepositoryModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PackageManager get() {
    // The Context is resolved when get() runs, not at construction, so the binding behind
    // contextProvider decides which Context is used.
    return providePackageManager(module, contextProvider.get());
  }

  public static SystemInfoRepositoryModule_ProvidePackageManagerFactory create(
      SystemInfoRepositoryModule module, Provider<Context> contextProvider) {
    return new SystemInfoRepositoryModule_ProvidePackageManagerFactory(module, contextProvider);
  }

  public static PackageManager providePackageManager(SystemInfoRepositoryModule instance,
      Context context) {
    // A null from the module method causes a throw here rather than being passed on.
    return Preconditions.checkNotNullFromProvides(instance.providePackageManager(context));
  }
}
