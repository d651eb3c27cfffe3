/*
 * Derives a TextSizeSelector from the live translation interactor's NucleusInteractorImpl, the
 * same way the start-stop factory works. get resolves the interactor from its provider and passes
 * it, with the module, to the static provideTextSizeSelector. That method calls the module method
 * of the same name. This factory and the start-stop factory ask for the same provider type.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.TextSizeSelector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory implements Factory<TextSizeSelector> {
  private final SettingsPanelComponent.Module module;

  private final Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  public SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    this.module = module;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
  }

  @Override
  public TextSizeSelector get() {
    // The interactor is requested on every call, not held by the factory, so building the factory
    // does not resolve it.
    return provideTextSizeSelector(module, liveTranslationInteractorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory create(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> liveTranslationInteractorProvider) {
    return new SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory(module, liveTranslationInteractorProvider);
  }

  public static TextSizeSelector provideTextSizeSelector(
      SettingsPanelComponent.Module instance,
      NucleusInteractorImpl<LiveTranslationInteractor.State> liveTranslationInteractor) {
    // A null returned by the module becomes a NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideTextSizeSelector(liveTranslationInteractor));
  }
}
