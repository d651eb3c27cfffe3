/*
 * Supplies SDKInjectorI by passing an SdkComponent to SdkModule's
 * provideSDKInjector$sdk_installedRelease method. The component is not stored; it is requested
 * from its Provider on each get() before the module is called. A null result from the module
 * throws a NullPointerException through checkNotNullFromProvides.
 */
package com.lanmezo.universal.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SdkModule_ProvideSDKInjector$sdk_installedReleaseFactory implements Factory<SDKInjectorI> {
    private final SdkModule module;
    private final Provider<SdkComponent> sdkComponentProvider;

    public SdkModule_ProvideSDKInjector$sdk_installedReleaseFactory(SdkModule module, Provider<SdkComponent> sdkComponentProvider) {
        this.module = module;
        this.sdkComponentProvider = sdkComponentProvider;
    }

    @Override // javax.inject.Provider
    public SDKInjectorI get() {
        // The component is resolved first and then handed to the module, so every get() also asks
        // the component provider for a value.
        return provideSDKInjector$sdk_installedRelease(this.module, this.sdkComponentProvider.get());
    }

    public static SdkModule_ProvideSDKInjector$sdk_installedReleaseFactory create(SdkModule module, Provider<SdkComponent> sdkComponentProvider) {
        return new SdkModule_ProvideSDKInjector$sdk_installedReleaseFactory(module, sdkComponentProvider);
    }

    /**
     * Static entry for callers that already hold a module and a component, with the same null
     * check as get().
     */
    public static SDKInjectorI provideSDKInjector$sdk_installedRelease(SdkModule instance, SdkComponent sdkComponent) {
        return Preconditions.checkNotNullFromProvides(instance.provideSDKInjector$sdk_installedRelease(sdkComponent));
    }
}
