/*
 * Exposes the history NucleusInteractorImpl<HistoryInteractor.State> under the NucleusInteractor
 * interface by passing it through HistoryComponent.Module.provideInteractor. The view-holder
 * factory consumes this interface binding, while the impl factory does the actual construction.
 */
package com.lanmezo.livetranslation.history;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class HistoryComponent_Module_ProvideInteractorFactory implements Factory<NucleusInteractor<HistoryInteractor.State>> {
  private final HistoryComponent.Module module;

  private final Provider<NucleusInteractorImpl<HistoryInteractor.State>> interactorProvider;

  public HistoryComponent_Module_ProvideInteractorFactory(HistoryComponent.Module module,
      Provider<NucleusInteractorImpl<HistoryInteractor.State>> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NucleusInteractor<HistoryInteractor.State> get() {
    // The implementation comes from interactorProvider on each call; this factory keeps no
    // instance of its own between calls.
    return provideInteractor(module, interactorProvider.get());
  }

  public static HistoryComponent_Module_ProvideInteractorFactory create(
      HistoryComponent.Module module,
      Provider<NucleusInteractorImpl<HistoryInteractor.State>> interactorProvider) {
    return new HistoryComponent_Module_ProvideInteractorFactory(module, interactorProvider);
  }

  /**
   * This static form lets code that already holds the module and the implementation call the
   * module directly, without a factory instance.
   */
  public static NucleusInteractor<HistoryInteractor.State> provideInteractor(HistoryComponent.Module module,
      NucleusInteractorImpl<HistoryInteractor.State> interactor) {
    // Throws NullPointerException if the module returns null for the interactor.
    return Preconditions.checkNotNullFromProvides(module.provideInteractor(interactor));
  }
}
