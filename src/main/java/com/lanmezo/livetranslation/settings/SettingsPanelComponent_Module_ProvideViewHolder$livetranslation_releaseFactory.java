/*
 * Creates the SettingsPanelViewHolder from an Android ViewGroup and the settings panel's
 * NucleusInteractor. The factory keeps the module and two providers. get asks the root view
 * provider first, then the interactor provider, and passes both to the static method, which calls
 * the module's method of the same name. The interactor type here is the one the interactor factory
 * in this package returns.
 */
package com.lanmezo.livetranslation.settings;

import android.view.ViewGroup;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory implements Factory<SettingsPanelViewHolder> {
  private final SettingsPanelComponent.Module module;

  /**
   * Supplies the ViewGroup that is passed to the module as the root view. It is not read until get
   * runs.
   */
  private final Provider<ViewGroup> rootViewProvider;

  private final Provider<NucleusInteractor<SettingsPanelInteractor.State>> interactorProvider;

  public SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory(
      SettingsPanelComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<SettingsPanelInteractor.State>> interactorProvider) {
    this.module = module;
    this.rootViewProvider = rootViewProvider;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public SettingsPanelViewHolder get() {
    // The root view is resolved before the interactor. If the view provider throws, the interactor
    // is never requested.
    return provideViewHolder$livetranslation_release(module, rootViewProvider.get(), interactorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory create(
      SettingsPanelComponent.Module module, Provider<ViewGroup> rootViewProvider,
      Provider<NucleusInteractor<SettingsPanelInteractor.State>> interactorProvider) {
    return new SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory(module, rootViewProvider, interactorProvider);
  }

  public static SettingsPanelViewHolder provideViewHolder$livetranslation_release(
      SettingsPanelComponent.Module instance, ViewGroup rootView,
      NucleusInteractor<SettingsPanelInteractor.State> interactor) {
    // Throws NullPointerException if the module returns null instead of a view holder.
    return Preconditions.checkNotNullFromProvides(instance.provideViewHolder$livetranslation_release(rootView, interactor));
  }
}
