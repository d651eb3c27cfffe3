/*
 * Sets five fields on a CallActivity from Dagger providers. The constructor or create stores one
 * Provider per field. injectMembers then calls get on each provider once and passes the value to a
 * static inject method, which assigns the field directly. Because the assignments are direct, each
 * target field in CallActivity must be visible within this package rather than private, and
 * renaming or removing one breaks this class.
 */
package com.lanmezo.universal.internal.ui;

import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.universal.CallCoordinatorImpl;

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
public final class CallActivity_MembersInjector implements MembersInjector<CallActivity> {
  // Supplies the ViewGroup bound under the name advancedAnnotationsContainer, matching the @Named
  // qualifier on its inject method.
  private final Provider<ViewGroup> advancedAnnotationsContainerProvider;

  private final Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider;

  private final Provider<CallCoordinatorImpl> coordinatorProvider;

  private final Provider<CapabilitiesRepository> capabilitiesRepositoryProvider;

  private final Provider<CallViewModel.Factory> callViewModelFactoryProvider;

  public CallActivity_MembersInjector(
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CallCoordinatorImpl> coordinatorProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider,
      Provider<CallViewModel.Factory> callViewModelFactoryProvider) {
    this.advancedAnnotationsContainerProvider = advancedAnnotationsContainerProvider;
    this.advancedAnnotationsWrapperProvider = advancedAnnotationsWrapperProvider;
    this.coordinatorProvider = coordinatorProvider;
    this.capabilitiesRepositoryProvider = capabilitiesRepositoryProvider;
    this.callViewModelFactoryProvider = callViewModelFactoryProvider;
  }

  // Static factory equivalent to the constructor, taking the parameters in the same order.
  public static MembersInjector<CallActivity> create(
      Provider<ViewGroup> advancedAnnotationsContainerProvider,
      Provider<AdvancedAnnotationsWrapper> advancedAnnotationsWrapperProvider,
      Provider<CallCoordinatorImpl> coordinatorProvider,
      Provider<CapabilitiesRepository> capabilitiesRepositoryProvider,
      Provider<CallViewModel.Factory> callViewModelFactoryProvider) {
    return new CallActivity_MembersInjector(advancedAnnotationsContainerProvider, advancedAnnotationsWrapperProvider, coordinatorProvider, capabilitiesRepositoryProvider, callViewModelFactoryProvider);
  }

  @Override
  public void injectMembers(CallActivity instance) {
    // Fields are set in declaration order, each from its own get call, so every injectMembers call
    // reads the providers again. Whether values are shared between activities depends on how each
    // provider is bound.
    injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
    injectAdvancedAnnotationsWrapper(instance, advancedAnnotationsWrapperProvider.get());
    injectCoordinator(instance, coordinatorProvider.get());
    injectCapabilitiesRepository(instance, capabilitiesRepositoryProvider.get());
    injectCallViewModelFactory(instance, callViewModelFactoryProvider.get());
  }

  // Records the full name of the field this method assigns.
  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.advancedAnnotationsContainer")
  @Named("advancedAnnotationsContainer")
  public static void injectAdvancedAnnotationsContainer(CallActivity instance,
      ViewGroup advancedAnnotationsContainer) {
    instance.advancedAnnotationsContainer = advancedAnnotationsContainer;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.advancedAnnotationsWrapper")
  public static void injectAdvancedAnnotationsWrapper(CallActivity instance,
      AdvancedAnnotationsWrapper advancedAnnotationsWrapper) {
    instance.advancedAnnotationsWrapper = advancedAnnotationsWrapper;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.coordinator")
  public static void injectCoordinator(CallActivity instance, CallCoordinatorImpl coordinator) {
    instance.coordinator = coordinator;
  }

  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.capabilitiesRepository")
  public static void injectCapabilitiesRepository(CallActivity instance,
      CapabilitiesRepository capabilitiesRepository) {
    instance.capabilitiesRepository = capabilitiesRepository;
  }

  // Like the other inject methods, this one only assigns; the provider's get call happens in
  // injectMembers.
  @InjectedFieldSignature("com.lanmezo.universal.internal.ui.CallActivity.callViewModelFactory")
  public static void injectCallViewModelFactory(CallActivity instance,
      CallViewModel.Factory callViewModelFactory) {
    instance.callViewModelFactory = callViewModelFactory;
  }
}
