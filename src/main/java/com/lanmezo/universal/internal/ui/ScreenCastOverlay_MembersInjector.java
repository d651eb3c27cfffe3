/*
 * Assigns ScreenCastOverlay's injected field for Dagger. Each injectMembers call takes a
 * CapabilitiesRepository from the provider and writes it into the overlay's public field, which is
 * why that field cannot be private.
 */
package com.lanmezo.universal.internal.ui;

import com.lanmezo.capabilities.CapabilitiesRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ScreenCastOverlay_MembersInjector implements MembersInjector<ScreenCastOverlay> {
  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  public ScreenCastOverlay_MembersInjector(
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  public static MembersInjector<ScreenCastOverlay> create(
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new ScreenCastOverlay_MembersInjector(capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(ScreenCastOverlay instance) {
    // Calls get once per injection; whether the same repository comes back depends on how the
    // provider is scoped.
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.ScreenCastOverlay.capabilitiesRepository")
  public static void injectCapabilitiesRepository(ScreenCastOverlay instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
