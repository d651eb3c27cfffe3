/*
 * Builds the LiveTranslationAPI binding. get() resolves the settings and component providers,
 * keeps the interactor provider unresolved, and passes all three with the module to the static
 * provideAPI. That method delegates to the module and throws NullPointerException if it returns
 * null. The create method and the constructor are interchangeable ways to build the factory.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideAPIFactory implements Factory<LiveTranslationAPI> {
  private final LiveTranslationComponent.Module module;

  private final Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider;

  private final Provider<LiveTranslationSettings> settingsProvider;

  private final Provider<LiveTranslationComponent> componentProvider;

  public LiveTranslationComponent_Module_ProvideAPIFactory(LiveTranslationComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider,
      Provider<LiveTranslationSettings> settingsProvider,
      Provider<LiveTranslationComponent> componentProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
    this.settingsProvider = settingsProvider;
    this.componentProvider = componentProvider;
  }

  @Override
  public LiveTranslationAPI get() {
    // The interactor is passed as a Provider rather than an instance, so the module's provideAPI
    // chooses when, and how many times, to obtain it; settings and component are resolved now,
    // once per get().
    return provideAPI(module, interactorProvider, settingsProvider.get(), componentProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideAPIFactory create(
      LiveTranslationComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider,
      Provider<LiveTranslationSettings> settingsProvider,
      Provider<LiveTranslationComponent> componentProvider) {
    return new LiveTranslationComponent_Module_ProvideAPIFactory(module, interactorProvider, settingsProvider, componentProvider);
  }

  /**
   * Static, so code that already holds the dependencies can skip the factory instance; the null
   * check still applies.
   */
  public static LiveTranslationAPI provideAPI(LiveTranslationComponent.Module instance,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider,
      LiveTranslationSettings settings, LiveTranslationComponent component) {
    return Preconditions.checkNotNullFromProvides(instance.provideAPI(interactorProvider, settings, component));
  }
}
