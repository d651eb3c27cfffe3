/*
 * Derives a StartStopTranslation from the live translation interactor's NucleusInteractorImpl by
 * handing it to the module's provideStartStopTranslation. The factory stores the module and one
 * provider. get resolves the interactor and forwards both to the static method. The
 * StartStopTranslation it returns matches one of the inputs of the settings interactor factory in
 * this package.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.StartStopTranslation;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsPanelComponent_Module_ProvideStartStopTranslationFactory implements Factory<StartStopTranslation> {
  private final SettingsPanelComponent.Module module;

  /**
   * This needs the concrete NucleusInteractorImpl type for the live translation state, not just
   * the NucleusInteractor interface.
   */
  private final Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  public SettingsPanelComponent_Module_ProvideStartStopTranslationFactory(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    this.module = module;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
  }

  @Override
  public StartStopTranslation get() {
    // The interactor is looked up on every call; the factory does not hold it.
    return provideStartStopTranslation(module, liveTranslationInteractorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideStartStopTranslationFactory create(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    return new SettingsPanelComponent_Module_ProvideStartStopTranslationFactory(module, liveTranslationInteractorProvider);
  }

  public static StartStopTranslation provideStartStopTranslation(
      SettingsPanelComponent.Module instance,
      NucleusInteractorImpl<LiveTranslationInteractor.State> liveTranslationInteractor) {
    // If the module returns null, this throws NullPointerException, so get either yields a value
    // or fails.
    return Preconditions.checkNotNullFromProvides(instance.provideStartStopTranslation(liveTranslationInteractor));
  }
}
