/*
 * Fills the web producer's two injected fields, the annotations wrapper and the capabilities
 * repository, from the providers held since construction. injectMembers reads each provider once
 * per call and assigns the results in that order, wrapper first. Each static inject method writes
 * one field and can be called on its own.
 */
package com.lanmezo.universal.internal.view;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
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
public final class MyScreenshareProducerWebView_MembersInjector implements MembersInjector<MyScreenshareProducerWebView> {
  // Both providers are kept as given and not read until injectMembers runs, so nothing is fetched
  // when this object is built.
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  public MyScreenshareProducerWebView_MembersInjector(Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  // Takes the same parameters as the constructor, wrapper then capabilities. Swapping them would
  // not compile, since their types differ.
  public static MembersInjector<MyScreenshareProducerWebView> create(Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new MyScreenshareProducerWebView_MembersInjector(advancedAnnotationsWrapperProvider, capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(MyScreenshareProducerWebView instance) {
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  // Names the target field by its full class path.
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyScreenshareProducerWebView.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(MyScreenshareProducerWebView instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyScreenshareProducerWebView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(MyScreenshareProducerWebView instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
