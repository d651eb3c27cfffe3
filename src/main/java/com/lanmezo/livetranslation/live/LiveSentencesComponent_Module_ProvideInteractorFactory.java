/*
 * Exposes NucleusInteractorImpl<LiveSentencesInteractor.State> as
 * NucleusInteractor<LiveSentencesInteractor.State> by passing it through the module. Consumers
 * such as the view-holder factory then depend on the interface type, while the impl factory does
 * the construction.
 */
package com.lanmezo.livetranslation.live;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideInteractorFactory implements Factory<NucleusInteractor<LiveSentencesInteractor.State>> {
  private final LiveSentencesComponent.Module module;

  /**
   * Supplies the concrete interactor, which is the key that
   * LiveSentencesComponent_Module_ProvideInteractorImplFactory produces.
   */
  private final Provider<NucleusInteractorImpl<LiveSentencesInteractor.State>> liveSentencesInteractorProvider;

  public LiveSentencesComponent_Module_ProvideInteractorFactory(
      LiveSentencesComponent.Module module,
      Provider<NucleusInteractorImpl<LiveSentencesInteractor.State>> liveSentencesInteractorProvider) {
    this.module = module;
    this.liveSentencesInteractorProvider = liveSentencesInteractorProvider;
  }

  @Override
  public NucleusInteractor<LiveSentencesInteractor.State> get() {
    // Calls the impl provider on every get(); this factory keeps no instance between calls.
    return provideInteractor(module, liveSentencesInteractorProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideInteractorFactory create(
      LiveSentencesComponent.Module module,
      Provider<NucleusInteractorImpl<LiveSentencesInteractor.State>> liveSentencesInteractorProvider) {
    return new LiveSentencesComponent_Module_ProvideInteractorFactory(module, liveSentencesInteractorProvider);
  }

  public static NucleusInteractor<LiveSentencesInteractor.State> provideInteractor(LiveSentencesComponent.Module module,
      NucleusInteractorImpl<LiveSentencesInteractor.State> liveSentencesInteractor) {
    // checkNotNullFromProvides makes a null interactor from the module fail at once with
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideInteractor(liveSentencesInteractor));
  }
}
