/*
 * Provides the HistoryViewHolder by handing the root ViewGroup and the history NucleusInteractor
 * to HistoryComponent.Module. This is the last step of the history chain: the interactor comes
 * from the provideInteractor factory, which wraps the impl built from the coordinator.
 */
package com.lanmezo.livetranslation.history;

import android.view.ViewGroup;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory implements Factory<HistoryViewHolder> {
  private final HistoryComponent.Module module;

  /**
   * The ViewGroup that the view holder is built on, taken from whatever binding the component has
   * for ViewGroup.
   */
  private final Provider<ViewGroup> rootViewProvider;

  private final Provider<NucleusInteractor<HistoryInteractor.State>> interactorProvider;

  public HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory(
      HistoryComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<HistoryInteractor.State>> interactorProvider) {
    this.module = module;
    this.rootViewProvider = rootViewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public HistoryViewHolder get() {
    // The root view and the interactor are both fetched again on every get(), so each call can
    // yield a new view holder bound to whatever those providers return.
    return provideViewHolder$livetranslation_release(module, rootViewProvider.get(), interactorProvider.get());
  }

  public static HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory create(
      HistoryComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<HistoryInteractor.State>> interactorProvider) {
    return new HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory(module, rootViewProvider, interactorProvider);
  }

  public static HistoryViewHolder provideViewHolder$livetranslation_release(
      HistoryComponent.Module module, ViewGroup rootView,
      NucleusInteractor<HistoryInteractor.State> interactor) {
    // Fails with NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideViewHolder$livetranslation_release(rootView, interactor));
  }
}
