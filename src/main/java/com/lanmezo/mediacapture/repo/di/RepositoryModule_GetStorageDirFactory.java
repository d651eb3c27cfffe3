/*
 * Dagger factory that supplies the storage directory from RepositoryModule.getStorageDir. It keeps
 * the module instance given to create, and each get resolves a Context and passes it to the
 * module.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_GetStorageDirFactory implements Factory<File> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetStorageDirFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public File get() {
    // Nothing is cached, so every request calls the module method again.
    return getStorageDir(module, contextProvider.get());
  }

  public static RepositoryModule_GetStorageDirFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_GetStorageDirFactory(module, contextProvider);
  }

  public static File getStorageDir(RepositoryModule instance, Context context) {
    // checkNotNullFromProvides throws NullPointerException on a null result, so a missing storage
    // directory fails at injection.
    return Preconditions.checkNotNullFromProvides(instance.getStorageDir(context));
  }
}
