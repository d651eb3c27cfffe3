/*
 * Creates the history NucleusInteractorImpl<HistoryInteractor.State> from the HistoryCoordinator
 * and a live-translation interactor, delegating construction to
 * HistoryComponent.Module.provideInteractorImpl. In this package the coordinator binding is itself
 * built from HistoryCoordinatorImpl. The provideInteractor factory then wraps the result as the
 * NucleusInteractor that the view holder uses.
 */
package com.lanmezo.livetranslation.history;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class HistoryComponent_Module_ProvideInteractorImplFactory implements Factory<NucleusInteractorImpl<HistoryInteractor.State>> {
  private final HistoryComponent.Module module;

  private final Provider<HistoryCoordinator> coordinatorProvider;

  /**
   * This dependency is interface-typed, so any NucleusInteractor bound for
   * LiveTranslationInteractor.State satisfies it.
   */
  private final Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  public HistoryComponent_Module_ProvideInteractorImplFactory(HistoryComponent.Module module,
      Provider<HistoryCoordinator> coordinatorProvider,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    this.module = module;
    this.coordinatorProvider = coordinatorProvider;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
  }

  @Override
  public NucleusInteractorImpl<HistoryInteractor.State> get() {
    // The coordinator is requested before the live-translation interactor because of left-to-right
    // argument evaluation. A provider that throws stops construction before the module is called.
    return provideInteractorImpl(module, coordinatorProvider.get(), liveTranslationInteractorProvider.get());
  }

  public static HistoryComponent_Module_ProvideInteractorImplFactory create(
      HistoryComponent.Module module, Provider<HistoryCoordinator> coordinatorProvider,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    return new HistoryComponent_Module_ProvideInteractorImplFactory(module, coordinatorProvider, liveTranslationInteractorProvider);
  }

  public static NucleusInteractorImpl<HistoryInteractor.State> provideInteractorImpl(HistoryComponent.Module module,
      HistoryCoordinator coordinator,
      NucleusInteractor<LiveTranslationInteractor.State> liveTranslationInteractor) {
    // checkNotNullFromProvides rejects a null result from the module with NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideInteractorImpl(coordinator, liveTranslationInteractor));
  }
}
