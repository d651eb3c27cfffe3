/*
 * Creates the LiveSentencesViewHolder from the root ViewGroup and the live-sentences
 * NucleusInteractor by delegating to LiveSentencesComponent.Module.provideViewHolder. It follows
 * the same shape as the history view-holder factory; only the module and the state types differ.
 */
package com.lanmezo.livetranslation.live;

import android.view.ViewGroup;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideViewHolderFactory implements Factory<LiveSentencesViewHolder> {
  private final LiveSentencesComponent.Module module;

  private final Provider<ViewGroup> rootViewProvider;

  /**
   * This dependency is interface-typed, so it is satisfied by the provideInteractor binding and
   * not by the impl key, and the view holder sees only NucleusInteractor.
   */
  private final Provider<NucleusInteractor<LiveSentencesInteractor.State>> interactorProvider;

  public LiveSentencesComponent_Module_ProvideViewHolderFactory(
      LiveSentencesComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<LiveSentencesInteractor.State>> interactorProvider) {
    this.module = module;
    this.rootViewProvider = rootViewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public LiveSentencesViewHolder get() {
    // Both dependencies are fetched again on every call, with the root view requested first
    // because of left-to-right argument evaluation.
    return provideViewHolder(module, rootViewProvider.get(), interactorProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideViewHolderFactory create(
      LiveSentencesComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<LiveSentencesInteractor.State>> interactorProvider) {
    return new LiveSentencesComponent_Module_ProvideViewHolderFactory(module, rootViewProvider, interactorProvider);
  }

  public static LiveSentencesViewHolder provideViewHolder(LiveSentencesComponent.Module module,
      ViewGroup rootView, NucleusInteractor<LiveSentencesInteractor.State> interactor) {
    // A null view holder from the module is rejected with NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideViewHolder(rootView, interactor));
  }
}
