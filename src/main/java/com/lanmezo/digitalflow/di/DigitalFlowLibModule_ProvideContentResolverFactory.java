/*
 * Produces the ContentResolver that DigitalFlowLibModule derives from a Context. get() reads the
 * Context provider again on every call, while the static provideContentResolver lets
 * DaggerDigitalFlowLibComponent pass a Context it already holds. Both paths end in the same module
 * call.
 */
package com.lanmezo.digitalflow.di;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DigitalFlowLibModule_ProvideContentResolverFactory implements Factory<ContentResolver> {
  private final DigitalFlowLibModule module;

  private final Provider<Context> contextProvider;

  public DigitalFlowLibModule_ProvideContentResolverFactory(DigitalFlowLibModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    return provideContentResolver(module, contextProvider.get());
  }

  public static DigitalFlowLibModule_ProvideContentResolverFactory create(
      DigitalFlowLibModule module, Provider<Context> contextProvider) {
    return new DigitalFlowLibModule_ProvideContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver provideContentResolver(DigitalFlowLibModule instance,
      Context context) {
    // checkNotNullFromProvides turns a null from the module into an immediate
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideContentResolver(context));
  }
}
