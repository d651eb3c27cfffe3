/*
 * Fills the screen share view's capabilities field. injectMembers takes one value from the
 * provider on each call and assigns it straight to the field, so that field must stay public and
 * keep its name.
 */
package com.lanmezo.universal.internal.view;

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
public final class MyScreenshareConsumerView_MembersInjector implements MembersInjector<MyScreenshareConsumerView> {
  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  public MyScreenshareConsumerView_MembersInjector(Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  public static MembersInjector<MyScreenshareConsumerView> create(Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new MyScreenshareConsumerView_MembersInjector(capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(MyScreenshareConsumerView instance) {
    // The provider is read anew on each injection; whether it hands back the same repository
    // depends on its binding.
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  // The signature string names the field this method writes, by its full class path.
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyScreenshareConsumerView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(MyScreenshareConsumerView instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
