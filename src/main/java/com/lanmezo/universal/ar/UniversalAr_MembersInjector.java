/*
 * Sets the capabilitiesRepository field on a UniversalAr instance from a Dagger Provider.
 * injectMembers asks the provider for a value on every call and hands it to the static setter. The
 * setter can also be called directly with an existing repository.
 */
package com.lanmezo.universal.ar;

import com.lanmezo.capabilities.CapabilitiesRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
public final class UniversalAr_MembersInjector implements MembersInjector<UniversalAr> {
    private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

    public UniversalAr_MembersInjector(Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
        this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
    }

    public static MembersInjector<UniversalAr> create(Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
        return new UniversalAr_MembersInjector(capabilitiesRepositoryProvider);
    }

    @Override
    public void injectMembers(UniversalAr instance) {
        injectCapabilitiesRepository(instance, this.capabilitiesRepositoryProvider.get());
    }

    /**
     * The annotation names the field this setter writes. The setter assigns the field directly, so
     * the field must stay accessible and non-final.
     */
    @InjectedFieldSignature("com.lanmezo.universal.ar.UniversalAr.capabilitiesRepository")
    public static void injectCapabilitiesRepository(UniversalAr instance, CapabilitiesRepository capabilitiesRepository) {
        instance.capabilitiesRepository = capabilitiesRepository;
    }
}
