/*
 * Exposes the NucleusInteractorImpl for LiveTranslationInteractor.State under its
 * NucleusInteractor type: get() resolves the impl from its provider, and the static
 * provideInteractor passes it to the module, failing with NullPointerException on a null return.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideInteractorFactory implements Factory<NucleusInteractor<LiveTranslationInteractor.State>> {
  private final LiveTranslationComponent.Module module;

  private final Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider;

  public LiveTranslationComponent_Module_ProvideInteractorFactory(
      LiveTranslationComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider) {
    this.module = module;
    this.interactorProvider = interactorProvider;
  }

  @Override
  public NucleusInteractor<LiveTranslationInteractor.State> get() {
    // The impl is resolved before the module is called, so a failure inside that provider surfaces
    // here rather than inside the module's method.
    return provideInteractor(module, interactorProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideInteractorFactory create(
      LiveTranslationComponent.Module module,
      Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> interactorProvider) {
    return new LiveTranslationComponent_Module_ProvideInteractorFactory(module, interactorProvider);
  }

  /**
   * The parameter named interactorProvider here is an already resolved instance, unlike the
   * Provider field of the same name.
   */
  public static NucleusInteractor<LiveTranslationInteractor.State> provideInteractor(
      LiveTranslationComponent.Module instance,
      NucleusInteractorImpl<LiveTranslationInteractor.State> interactorProvider) {
    return Preconditions.checkNotNullFromProvides(instance.provideInteractor(interactorProvider));
  }
}
