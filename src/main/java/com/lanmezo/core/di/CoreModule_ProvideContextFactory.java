/*
 * Supplies a Context by passing an Application to CoreModule.provideContext. It works on demand
 * through get(), which pulls the Application from its provider on every call, or directly through
 * the static provideContext, which DaggerLanmeZoComponent calls without creating a factory
 * instance.
 */
package com.lanmezo.core.di;

import android.app.Application;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CoreModule_ProvideContextFactory implements Factory<Context> {
  private final CoreModule module;

  private final Provider<Application> applicationProvider;

  public CoreModule_ProvideContextFactory(CoreModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Context get() {
    return provideContext(module, applicationProvider.get());
  }

  public static CoreModule_ProvideContextFactory create(CoreModule module,
      Provider<Application> applicationProvider) {
    return new CoreModule_ProvideContextFactory(module, applicationProvider);
  }

  /**
   * A null from the module method makes checkNotNullFromProvides throw a NullPointerException, so
   * null never reaches dependents.
   */
  public static Context provideContext(CoreModule instance, Application application) {
    return Preconditions.checkNotNullFromProvides(instance.provideContext(application));
  }
}
