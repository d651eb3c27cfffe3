/*
 * Fills the three injected fields of the picture view from Dagger providers: the annotations
 * wrapper, the annotations container view group and the capabilities repository. The providers are
 * held from the constructor or create. injectMembers pulls one value from each and writes it
 * through the matching static setter, and each setter can also be called alone.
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
public final class ProgressivexImageView_MembersInjector implements MembersInjector<ProgressivexImageView> {
  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  // Must supply the binding qualified by the name advancedAnnotationsContainer, matching the
  // field's qualifier, not just any ViewGroup.
  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  public ProgressivexImageView_MembersInjector(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
  }

  public static MembersInjector<ProgressivexImageView> create(
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider) {
    return new ProgressivexImageView_MembersInjector(advancedAnnotationsWrapperProvider, advancedAnnotationsContainerProvider, capabilitiesRepositoryProvider);
  }

  @Override
  public void injectMembers(ProgressivexImageView instance) {
    // Calls get once per provider on each injection, in the order wrapper, container, repository;
    // a provider that throws leaves the later fields unset.
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.ProgressivexImageView.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(ProgressivexImageView instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.ProgressivexImageView.advancedAnnotationsContainer")
  @Named("advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(ProgressivexImageView instance,
      ViewGroup advancedAnnotationsContainer) {
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.view.ProgressivexImageView.capabilitiesRepository")
  public static void injectCapabilitiesRepository(ProgressivexImageView instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }
}
