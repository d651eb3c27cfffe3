/*
 * Supplies the RxJava 3 Scheduler from SdkModule's
 * provideRxJava2ExecutionScheduler$sdk_installedRelease method through a Dagger Factory. Each
 * get() asks the module again through the static helper. checkNotNullFromProvides throws a
 * NullPointerException if the module returns null.
 */
package com.lanmezo.universal.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

@DaggerGenerated
public final class SdkModule_ProvideRxJava2ExecutionScheduler$sdk_installedReleaseFactory implements Factory<Scheduler> {
    /**
     * The factory holds the module, not a scheduler, so a value is fetched from the module on each
     * get().
     */
    private final SdkModule module;

    public SdkModule_ProvideRxJava2ExecutionScheduler$sdk_installedReleaseFactory(SdkModule module) {
        this.module = module;
    }

    @Override // javax.inject.Provider
    public Scheduler get() {
        return provideRxJava2ExecutionScheduler$sdk_installedRelease(this.module);
    }

    public static SdkModule_ProvideRxJava2ExecutionScheduler$sdk_installedReleaseFactory create(SdkModule module) {
        return new SdkModule_ProvideRxJava2ExecutionScheduler$sdk_installedReleaseFactory(module);
    }

    public static Scheduler provideRxJava2ExecutionScheduler$sdk_installedRelease(SdkModule instance) {
        return Preconditions.checkNotNullFromProvides(instance.provideRxJava2ExecutionScheduler$sdk_installedRelease());
    }
}
