/*
 * Assembles the settings panel's NucleusInteractorImpl from four inputs: the live translation
 * interactor, the coordinator implementation, a StartStopTranslation and a TextSizeSelector. Each
 * input comes through its own provider and is only requested when get runs. The static
 * provideInteractorImpl then passes all four to the module. The StartStopTranslation and
 * TextSizeSelector inputs have the types that the start-stop and text-size factories in this
 * package return. The result has the type that the interactor factory narrows to its interface.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.StartStopTranslation;
import com.lanmezo.livetranslation.domain.TextSizeSelector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsPanelComponent_Module_ProvideInteractorImplFactory implements Factory<NucleusInteractorImpl<SettingsPanelInteractor.State>> {
  private final SettingsPanelComponent.Module module;

  /**
   * The live translation interactor is taken here as the NucleusInteractor interface. The
   * start-stop and text-size factories take the NucleusInteractorImpl type for the same state
   * instead.
   */
  private final Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider;

  private final Provider<SettingsPanelCoordinatorImpl> settingsPanelCoordinatorImplProvider;

  private final Provider<StartStopTranslation> startStopTranslationProvider;

  private final Provider<TextSizeSelector> textSizeSelectorProvider;

  public SettingsPanelComponent_Module_ProvideInteractorImplFactory(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider,
      Provider<SettingsPanelCoordinatorImpl> settingsPanelCoordinatorImplProvider,
      Provider<StartStopTranslation> startStopTranslationProvider,
      Provider<TextSizeSelector> textSizeSelectorProvider) {
    this.module = module;
    this.liveTranslationInteractorProvider = liveTranslationInteractorProvider;
    this.settingsPanelCoordinatorImplProvider = settingsPanelCoordinatorImplProvider;
    this.startStopTranslationProvider = startStopTranslationProvider;
    this.textSizeSelectorProvider = textSizeSelectorProvider;
  }

  @Override
  public NucleusInteractorImpl<SettingsPanelInteractor.State> get() {
    // Arguments are evaluated in declaration order, so the four providers are asked in that
    // sequence. If one fails, the rest are skipped.
    return provideInteractorImpl(module, liveTranslationInteractorProvider.get(), settingsPanelCoordinatorImplProvider.get(), startStopTranslationProvider.get(), textSizeSelectorProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideInteractorImplFactory create(
      SettingsPanelComponent.Module module,
      Provider<NucleusInteractor<LiveTranslationInteractor.State>> liveTranslationInteractorProvider,
      Provider<SettingsPanelCoordinatorImpl> settingsPanelCoordinatorImplProvider,
      Provider<StartStopTranslation> startStopTranslationProvider,
      Provider<TextSizeSelector> textSizeSelectorProvider) {
    return new SettingsPanelComponent_Module_ProvideInteractorImplFactory(module, liveTranslationInteractorProvider, settingsPanelCoordinatorImplProvider, startStopTranslationProvider, textSizeSelectorProvider);
  }

  public static NucleusInteractorImpl<SettingsPanelInteractor.State> provideInteractorImpl(
      SettingsPanelComponent.Module instance,
      NucleusInteractor<LiveTranslationInteractor.State> liveTranslationInteractor,
      SettingsPanelCoordinatorImpl coordinator, StartStopTranslation startStopTranslation,
      TextSizeSelector textSizeSelector) {
    // A null from the module method is rejected with NullPointerException. This static method can
    // also be used without creating a factory.
    return Preconditions.checkNotNullFromProvides(instance.provideInteractorImpl(liveTranslationInteractor, coordinator, startStopTranslation, textSizeSelector));
  }
}
