/*
 * Builds the live-sentences NucleusInteractorImpl from a live-translation interactor and
 * LiveTranslationSettings.Enabled, and leaves the construction to
 * LiveSentencesComponent.Module.provideInteractorImpl. Unlike the history interactor, it takes no
 * coordinator. The provideInteractor factory exposes its result as NucleusInteractor, and the view
 * holder then uses that.
 */
package com.lanmezo.livetranslation.live;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveSentencesComponent_Module_ProvideInteractorImplFactory implements Factory<NucleusInteractorImpl<LiveSentencesInteractor.State>> {
  private final LiveSentencesComponent.Module module;

  /**
   * An interface-typed handle on the live-translation state; the history interactor-impl factory
   * depends on the same key.
   */
  private final Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  /**
   * A settings value typed as LiveTranslationSettings.Enabled, passed to the module unchanged.
   */
  private final Provider<LiveTranslationSettings.Enabled> settingsProvider;

  public LiveSentencesComponent_Module_ProvideInteractorImplFactory(
      LiveSentencesComponent.Module module,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider,
      Provider<LiveTranslationSettings.Enabled> settingsProvider) {
    this.module = module;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public NucleusInteractorImpl<LiveSentencesInteractor.State> get() {
    // The live-translation interactor is requested before the settings because of left-to-right
    // argument evaluation, and both are requested again on every get().
    return provideInteractorImpl(module, liveTranslationInteractorProvider.get(), settingsProvider.get());
  }

  public static LiveSentencesComponent_Module_ProvideInteractorImplFactory create(
      LiveSentencesComponent.Module module,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider,
      Provider<LiveTranslationSettings.Enabled> settingsProvider) {
    return new LiveSentencesComponent_Module_ProvideInteractorImplFactory(module, liveTranslationInteractorProvider, settingsProvider);
  }

  public static NucleusInteractorImpl<LiveSentencesInteractor.State> provideInteractorImpl(
      LiveSentencesComponent.Module module,
      NucleusInteractor<LiveTranslationInteractor.State> liveTranslationInteractor,
      LiveTranslationSettings.Enabled settings) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(module.provideInteractorImpl(liveTranslationInteractor, settings));
  }
}
