/*
 * Supplies the Context from SdkModule's provideApplicationContext$sdk_installedRelease method as a
 * Dagger Factory. get() routes through the static helper, which passes the module's result to
 * Preconditions.checkNotNullFromProvides. A null result throws a NullPointerException, so
 * consumers never receive a null Context.
 */
package com.lanmezo.universal.di;

import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory implements Factory<Context> {
    private final SdkModule module;

    public SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory(SdkModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Context get() {
        return provideApplicationContext$sdk_installedRelease(this.module);
    }

    public static SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory create(SdkModule module) {
        return new SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory(module);
    }

    /**
     * Static, so a caller holding only the module can get the same checked value without creating
     * a factory.
     */
    public static Context provideApplicationContext$sdk_installedRelease(SdkModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideApplicationContext$sdk_installedRelease());
    }
}
