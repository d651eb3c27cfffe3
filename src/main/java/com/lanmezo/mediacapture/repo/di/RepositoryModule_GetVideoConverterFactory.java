/*
 * Dagger factory for the VideoConverter interface binding. It stores the RepositoryModule and a
 * Context provider, and each get resolves the Context and asks the module's getVideoConverter for
 * the implementation.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.Context;

import com.lanmezo.mediacapture.repo.converter.VideoConverter;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_GetVideoConverterFactory implements Factory<VideoConverter> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_GetVideoConverterFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoConverter get() {
    // This calls the module method, not VideoConverterImpl_Factory, so the module decides which
    // converter is returned.
    return getVideoConverter(module, contextProvider.get());
  }

  public static RepositoryModule_GetVideoConverterFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_GetVideoConverterFactory(module, contextProvider);
  }

  public static VideoConverter getVideoConverter(RepositoryModule instance, Context context) {
    // A null converter from the module throws NullPointerException here instead of reaching the
    // repository.
    return Preconditions.checkNotNullFromProvides(instance.getVideoConverter(context));
  }
}
