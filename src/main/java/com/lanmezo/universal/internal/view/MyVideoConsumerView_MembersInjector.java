/*
 * Fills the remote video view's three injected fields: the annotations wrapper, the annotations
 * container and the capabilities repository. injectMembers reads each provider once per call and
 * writes the fields in that order. Each static method writes one field and can be used on its own.
 */
package com.lanmezo.universal.internal.view;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Named;
import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MyVideoConsumerView_MembersInjector implements MembersInjector<MyVideoConsumerView> {
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  // Provider of the container qualified by the name advancedAnnotationsContainer, so it yields
  // that specific ViewGroup binding rather than any ViewGroup.
  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  // The three providers are kept as given and are read only during injectMembers.
  public MyVideoConsumerView_MembersInjector(Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  public static MembersInjector<MyVideoConsumerView> create(Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    // A static factory with the same parameters, in the same order, as the constructor.
    return new MyVideoConsumerView_MembersInjector(advancedAnnotationsWrapperProvider, advancedAnnotationsContainerProvider, capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(MyVideoConsumerView instance) {
    // Each get runs on every injection; a scoped binding may hand back the same object, an
    // unscoped one a new one.
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  // Each signature string names the field its method writes, by full class path.
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoConsumerView.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(MyVideoConsumerView instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  // The @Named qualifier repeats the field's own, so the injected value matches the qualifier
  // declared on the field.
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoConsumerView.advancedAnnotationsContainer")
  @Named("advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(MyVideoConsumerView instance,
      ViewGroup advancedAnnotationsContainer) {
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoConsumerView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(MyVideoConsumerView instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
