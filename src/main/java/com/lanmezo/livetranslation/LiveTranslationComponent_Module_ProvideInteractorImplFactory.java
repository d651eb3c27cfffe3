/*
 * Produces the NucleusInteractorImpl holding LiveTranslationInteractor.State. Each get() resolves
 * LiveTranslationSettings and then LiveTranslationRepository and passes them to the module through
 * the static provideInteractorImpl. That method throws NullPointerException if the module returns
 * null.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.LiveTranslationRepository;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideInteractorImplFactory implements Factory<NucleusInteractorImpl<LiveTranslationInteractor.State>> {
  private final LiveTranslationComponent.Module module;

  private final Provider<LiveTranslationSettings> settingsProvider;

  private final Provider<LiveTranslationRepository> repositoryProvider;

  public LiveTranslationComponent_Module_ProvideInteractorImplFactory(
      LiveTranslationComponent.Module module, Provider<LiveTranslationSettings> settingsProvider,
      Provider<LiveTranslationRepository> repositoryProvider) {
    this.module = module;
    this.settingsProvider = settingsProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public NucleusInteractorImpl<LiveTranslationInteractor.State> get() {
    // Nothing is cached in this factory, so every get() resolves both providers and invokes the
    // module again; whether callers share one impl depends on how this factory is used.
    return provideInteractorImpl(module, settingsProvider.get(), repositoryProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideInteractorImplFactory create(
      LiveTranslationComponent.Module module, Provider<LiveTranslationSettings> settingsProvider,
      Provider<LiveTranslationRepository> repositoryProvider) {
    return new LiveTranslationComponent_Module_ProvideInteractorImplFactory(module, settingsProvider, repositoryProvider);
  }

  /**
   * The arguments go straight through in the order the module method declares, settings then
   * repository; the only added step is the non-null check on the result.
   */
  public static NucleusInteractorImpl<LiveTranslationInteractor.State> provideInteractorImpl(
      LiveTranslationComponent.Module instance, LiveTranslationSettings settings,
      LiveTranslationRepository repository) {
    return Preconditions.checkNotNullFromProvides(instance.provideInteractorImpl(settings, repository));
  }
}
