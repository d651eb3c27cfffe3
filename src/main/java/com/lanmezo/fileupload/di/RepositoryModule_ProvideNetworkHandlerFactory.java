/*
 * Turns a Context into a NetworkHandler through the module's provideNetworkHandler, fetching the
 * context from its provider on every get. Repeated gets therefore create new handlers unless the
 * caller caches them.
 */
package com.lanmezo.fileupload.di;

import android.content.Context;

import com.lanmezo.fileupload.datasource.remote.NetworkHandler;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvideNetworkHandlerFactory implements Factory<NetworkHandler> {
  private final RepositoryModule module;

  private final Provider<Context> contextProvider;

  public RepositoryModule_ProvideNetworkHandlerFactory(RepositoryModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  public static RepositoryModule_ProvideNetworkHandlerFactory create(RepositoryModule module,
      Provider<Context> contextProvider) {
    return new RepositoryModule_ProvideNetworkHandlerFactory(module, contextProvider);
  }

  public static NetworkHandler provideNetworkHandler(RepositoryModule instance, Context context) {
    // Rejects a null handler from the module with an exception instead of returning it.
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkHandler(context));
  }

  @Override
  public NetworkHandler get() {
    // The context is fetched on each call, so a provider that throws on a null context fails here
    // before the module is reached.
    return provideNetworkHandler(module, contextProvider.get());
  }
}
