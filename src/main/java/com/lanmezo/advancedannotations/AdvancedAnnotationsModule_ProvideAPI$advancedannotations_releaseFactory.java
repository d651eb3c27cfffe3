/*
 * Dagger factory that supplies the annotations API object: get pulls a network connector from its
 * provider and passes it, with the module, to the static provide method, which calls the module
 * and rejects a null result.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory implements Factory<API> {
  private final AdvancedAnnotationsModule module;

  /**
   * Queried on every get call, so each API obtained receives whatever connector the provider
   * yields at that moment.
   */
  private final Provider<NetworkConnector> networkConnectorProvider;

  public AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module,
      Provider<NetworkConnector> networkConnectorProvider) {
    this.module = module;
    this.networkConnectorProvider = networkConnectorProvider;
  }

  @Override
  public API get() {
    return provideAPI$advancedannotations_release(module, networkConnectorProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<NetworkConnector> networkConnectorProvider) {
    return new AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory(module, networkConnectorProvider);
  }

  public static API provideAPI$advancedannotations_release(AdvancedAnnotationsModule instance,
      NetworkConnector networkConnector) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers of get never receive null.
    return Preconditions.checkNotNullFromProvides(instance.provideAPI$advancedannotations_release(networkConnector));
  }
}
