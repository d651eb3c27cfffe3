/*
 * Sets three fields of a MyVideoProducerCameraView from Dagger providers: an
 * AdvancedAnnotationsWrapper, a ViewGroup bound under the name "advancedAnnotationsContainer", and
 * a CapabilitiesRepository. create bundles the three providers into an injector. injectMembers
 * then asks each provider for a value and passes it to the matching static setter, which writes
 * the view's field directly. The fields must therefore be visible from this package.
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
public final class MyVideoProducerCameraView_MembersInjector implements MembersInjector<MyVideoProducerCameraView> {
  // The three providers are held for the injector's lifetime. They are only queried when
  // injectMembers runs, not at construction.
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  public MyVideoProducerCameraView_MembersInjector(Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  // Equivalent to the constructor. It is returned as the MembersInjector interface, so callers
  // depend only on injectMembers.
  public static MembersInjector<MyVideoProducerCameraView> create(Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new MyVideoProducerCameraView_MembersInjector(advancedAnnotationsWrapperProvider, advancedAnnotationsContainerProvider, capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(MyVideoProducerCameraView instance) {
    // get() runs on every injection, so whether two views share one wrapper, container or
    // repository depends on how each binding is scoped. The fields are set in declaration order. A
    // provider that throws leaves the later fields unset.
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoProducerCameraView.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(MyVideoProducerCameraView instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  // The ViewGroup is matched by its @Named qualifier, so the view receives the container bound
  // under exactly that name rather than any ViewGroup.
  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoProducerCameraView.advancedAnnotationsContainer")
  @Named("advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(MyVideoProducerCameraView instance,
      ViewGroup advancedAnnotationsContainer) {
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.MyVideoProducerCameraView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(MyVideoProducerCameraView instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
