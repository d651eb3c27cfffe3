/*
 * Dagger factory that supplies a ContentResolver from RepositoryModule.getContentResolver. It
 * stores the module and a Context provider, and each get resolves the Context and asks the module
 * for the resolver.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.ContentResolver;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_GetContentResolverFactory implements Factory<ContentResolver> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetContentResolverFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public ContentResolver get() {
    // The module is asked again on every call, and no resolver is kept between calls.
    return getContentResolver(module, contextProvider.get());
  }

  public static RepositoryModule_GetContentResolverFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_GetContentResolverFactory(module, contextProvider);
  }

  public static ContentResolver getContentResolver(RepositoryModule instance, Context context) {
    // A null from the module becomes a NullPointerException here, so consumers never receive a
    // null resolver through this binding.
    return Preconditions.checkNotNullFromProvides(instance.getContentResolver(context));
  }
}
