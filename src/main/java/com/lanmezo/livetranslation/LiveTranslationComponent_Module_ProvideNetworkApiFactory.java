/*
 * Yields the live-translation network API: get() resolves a NetworkConnector and hands it to the
 * static provideNetworkApi, which calls the module and throws NullPointerException if the module
 * returns null.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.livetranslation.data.API;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideNetworkApiFactory implements Factory<API> {
  private final LiveTranslationComponent.Module module;

  private final Provider<NetworkConnector> networkConnectorProvider;

  public LiveTranslationComponent_Module_ProvideNetworkApiFactory(
      LiveTranslationComponent.Module module,
      Provider<NetworkConnector> networkConnectorProvider) {
    this.module = module;
    this.networkConnectorProvider = networkConnectorProvider;
  }

  @Override
  public API get() {
    // A NetworkConnector is fetched on every get(), so each request for the API goes through the
    // connector provider and the module anew.
    return provideNetworkApi(module, networkConnectorProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideNetworkApiFactory create(
      LiveTranslationComponent.Module module,
      Provider<NetworkConnector> networkConnectorProvider) {
    return new LiveTranslationComponent_Module_ProvideNetworkApiFactory(module, networkConnectorProvider);
  }

  /**
   * Usable without a factory instance when a NetworkConnector is already at hand.
   */
  public static API provideNetworkApi(LiveTranslationComponent.Module instance,
      NetworkConnector networkConnector) {
    return Preconditions.checkNotNullFromProvides(instance.provideNetworkApi(networkConnector));
  }
}
