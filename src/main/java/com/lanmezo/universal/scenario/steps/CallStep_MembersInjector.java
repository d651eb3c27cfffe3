/*
 * Dagger MembersInjector that sets a CallStep's advanced annotations API, capabilities repository
 * and GPS repository fields from three providers.
 */
package com.lanmezo.universal.scenario.steps;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.gpslocation.GpsRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class CallStep_MembersInjector implements MembersInjector<CallStep> {
  // Providers are held instead of values, so each injectMembers call makes a new get(); whether
  // that returns a shared or a new instance depends on the provider's binding.
  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  private final Provider<GpsRepository> gpsRepositoryProvider;

  public CallStep_MembersInjector(Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider,
      Provider<GpsRepository> gpsRepositoryProvider) {
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
    this.gpsRepositoryProvider = gpsRepositoryProvider;
  }

  // Static factory matching the constructor, so callers receive the injector typed as
  // MembersInjector<CallStep>.
  public static MembersInjector<CallStep> create(
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider,
      Provider<GpsRepository> gpsRepositoryProvider) {
    return new CallStep_MembersInjector(advancedAnnotationsAPIProvider, capabilitiesRepositoryProvider, gpsRepositoryProvider);
  }

  @Override
  public void injectMembers(CallStep instance) {
    // Each provider is queried once per call and its result is assigned straight to the field,
    // which only works because the CallStep fields are not private.
    injectAdvancedAnnotationsAPI(instance, advancedAnnotationsAPIProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
    injectGpsRepository(instance, gpsRepositoryProvider.get());
  }

  // The static inject methods let one field be set without an injector instance, and the
  // annotation names the CallStep field each one writes.
  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.CallStep.advancedAnnotationsAPI")
  public static void injectAdvancedAnnotationsAPI(CallStep instance,
      AdvancedAnnotationsAPI advancedAnnotationsAPI) {
    instance.advancedAnnotationsAPI = advancedAnnotationsAPI;
  }

  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.CallStep.capabilitiesRepository")
  public static void injectCapabilitiesRepository(CallStep instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }

  @InjectedFieldSignature("com.lanmezo.universal.scenario.steps.CallStep.gpsRepository")
  public static void injectGpsRepository(CallStep instance, GpsRepository gpsRepository) {
    instance.gpsRepository = gpsRepository;
  }
}
