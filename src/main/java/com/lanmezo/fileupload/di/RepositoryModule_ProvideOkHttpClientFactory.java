/*
 * Makes an OkHttpClient by calling the module's provideOkHttpClient with no other input. Each get
 * yields a fresh client unless a caching provider wraps this factory.
 */
package com.lanmezo.fileupload.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final RepositoryModule module;

  public RepositoryModule_ProvideOkHttpClientFactory(RepositoryModule module) {
    this.module = module;
  }

  public static RepositoryModule_ProvideOkHttpClientFactory create(RepositoryModule module) {
    return new RepositoryModule_ProvideOkHttpClientFactory(module);
  }

  public static OkHttpClient provideOkHttpClient(RepositoryModule instance) {
    // A null client from the module throws here instead of reaching the API factory.
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpClient());
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(module);
  }
}
