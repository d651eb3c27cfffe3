/*
 * Takes a NucleusInteractorImpl typed to SettingsPanelInteractor.State and sends it through the
 * module's provideInteractor method. Callers then receive it under the NucleusInteractor
 * interface. That interface type is what the view holder factory in this package asks for, along
 * with the root view.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsPanelComponent_Module_ProvideInteractorFactory implements Factory<NucleusInteractor<SettingsPanelInteractor.State>> {
  private final SettingsPanelComponent.Module module;

  private final Provider<NucleusInteractorImpl<SettingsPanelInteractor.State>> interactorProvider;

  public SettingsPanelComponent_Module_ProvideInteractorFactory(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<SettingsPanelInteractor.State>> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NucleusInteractor<SettingsPanelInteractor.State> get() {
    // Each call resolves the implementation from the provider at that moment. Whether it is a
    // fresh instance depends on how that provider is scoped.
    return provideInteractor(module, interactorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideInteractorFactory create(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<SettingsPanelInteractor.State>> interactorProvider) {
    return new SettingsPanelComponent_Module_ProvideInteractorFactory(module, interactorProvider);
  }

  public static NucleusInteractor<SettingsPanelInteractor.State> provideInteractor(
      SettingsPanelComponent.Module instance,
      NucleusInteractorImpl<SettingsPanelInteractor.State> interactor) {
    // The module's return value must be non-null; a null throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(interactor));
  }
}
