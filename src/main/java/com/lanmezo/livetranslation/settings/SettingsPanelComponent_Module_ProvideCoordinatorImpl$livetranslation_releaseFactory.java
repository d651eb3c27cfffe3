/*
 * Builds a SettingsPanelCoordinatorImpl from three inputs: the SettingsPanelComponent, a
 * CloseSettings feature and an OpenHistory feature from LiveTranslationAPI. The factory keeps the
 * module and one provider per input. get pulls a value from each provider and passes them, with
 * the module, to the static method, which calls the module's method of the same name. Its result
 * has the SettingsPanelCoordinatorImpl type that the coordinator factory in this package takes as
 * input.
 */
package com.lanmezo.livetranslation.settings;

import com.lanmezo.livetranslation.LiveTranslationAPI;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory implements Factory<SettingsPanelCoordinatorImpl> {
  private final SettingsPanelComponent.Module module;

  private final Provider<SettingsPanelComponent> componentProvider;

  /**
   * The close-settings feature is not resolved when the factory is built, only when get runs.
   */
  private final Provider<LiveTranslationAPI.CloseSettings> closeFeatureProvider;

  private final Provider<LiveTranslationAPI.OpenHistory> openHistoryProvider;

  public SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory(
      SettingsPanelComponent.Module module, Provider<SettingsPanelComponent> componentProvider,
      Provider<LiveTranslationAPI.CloseSettings> closeFeatureProvider,
      Provider<LiveTranslationAPI.OpenHistory> openHistoryProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.closeFeatureProvider = closeFeatureProvider;
    this.openHistoryProvider = openHistoryProvider;
  }

  @Override
  public SettingsPanelCoordinatorImpl get() {
    // Java evaluates arguments left to right, so the providers run in the order component, close
    // feature, open history. If one throws, the ones after it are never asked.
    return provideCoordinatorImpl$livetranslation_release(module, componentProvider.get(), closeFeatureProvider.get(), openHistoryProvider.get());
  }

  public static SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory create(
      SettingsPanelComponent.Module module, Provider<SettingsPanelComponent> componentProvider,
      Provider<LiveTranslationAPI.CloseSettings> closeFeatureProvider,
      Provider<LiveTranslationAPI.OpenHistory> openHistoryProvider) {
    return new SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory(module, componentProvider, closeFeatureProvider, openHistoryProvider);
  }

  public static SettingsPanelCoordinatorImpl provideCoordinatorImpl$livetranslation_release(
      SettingsPanelComponent.Module instance, SettingsPanelComponent component,
      LiveTranslationAPI.CloseSettings closeFeature,
      LiveTranslationAPI.OpenHistory openHistoryFeature) {
    // If the module method returns null, this throws NullPointerException instead of passing null
    // to the caller.
    return Preconditions.checkNotNullFromProvides(instance.provideCoordinatorImpl$livetranslation_release(component, closeFeature, openHistoryFeature));
  }
}
