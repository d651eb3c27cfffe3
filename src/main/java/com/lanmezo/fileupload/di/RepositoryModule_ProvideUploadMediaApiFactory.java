/*
 * Builds a RemoteApi by taking an OkHttpClient from its provider and passing it to the module's
 * provideUploadMediaApi. Whether callers share one client depends on the provider passed in, since
 * this factory itself caches nothing.
 */
package com.lanmezo.fileupload.di;

import com.lanmezo.fileupload.datasource.remote.RemoteApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvideUploadMediaApiFactory implements Factory<RemoteApi> {
  private final RepositoryModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public RepositoryModule_ProvideUploadMediaApiFactory(RepositoryModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static RepositoryModule_ProvideUploadMediaApiFactory create(RepositoryModule module,
      Provider<OkHttpClient> okHttpClientProvider) {
    return new RepositoryModule_ProvideUploadMediaApiFactory(module, okHttpClientProvider);
  }

  public static RemoteApi provideUploadMediaApi(RepositoryModule instance,
      OkHttpClient okHttpClient) {
    // A null API from the module method becomes an immediate exception.
    return Preconditions.checkNotNullFromProvides(instance.provideUploadMediaApi(okHttpClient));
  }

  @Override
  public RemoteApi get() {
    // The client is resolved first, so any failure while building it surfaces before
    // provideUploadMediaApi runs.
    return provideUploadMediaApi(module, okHttpClientProvider.get());
  }
}
