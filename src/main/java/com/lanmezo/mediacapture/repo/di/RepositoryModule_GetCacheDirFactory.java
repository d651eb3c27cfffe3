/*
 * Dagger factory that supplies the cache directory from RepositoryModule.getCacheDir. It keeps the
 * module instance passed to create, and each get resolves a Context and calls the module with it.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_GetCacheDirFactory implements Factory<File> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetCacheDirFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // The Context is resolved on every call, so the module method runs again each time a directory
    // is requested.
    return getCacheDir(module, contextProvider.get());
  }

  public static RepositoryModule_GetCacheDirFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_GetCacheDirFactory(module, contextProvider);
  }

  public static File getCacheDir(RepositoryModule instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException if the module returns null, so a
    // missing directory fails when it is injected.
    return Preconditions.checkNotNullFromProvides(instance.getCacheDir(context));
  }
}
