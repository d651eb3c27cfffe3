/*
 * Supplies the NetworkConnector from SdkModule through a Dagger Factory. get() calls the static
 * helper, which forwards to the module on every call and rejects a null result with a
 * NullPointerException.
 */
package com.lanmezo.universal.di;

import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class SdkModule_ProvideNetworkConnectorFactory implements Factory<NetworkConnector> {
    private final SdkModule module;

    public SdkModule_ProvideNetworkConnectorFactory(SdkModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public NetworkConnector get() {
        return provideNetworkConnector(this.module);
    }

    public static SdkModule_ProvideNetworkConnectorFactory create(SdkModule module) {
        return new SdkModule_ProvideNetworkConnectorFactory(module);
    }

    /**
     * Does no caching, so whether each call yields a new connector depends on the module.
     */
    public static NetworkConnector provideNetworkConnector(SdkModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideNetworkConnector());
    }
}
