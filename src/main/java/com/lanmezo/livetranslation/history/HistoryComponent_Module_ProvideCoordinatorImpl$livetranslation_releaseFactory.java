/*
 * Builds the HistoryCoordinatorImpl from a HistoryComponent and the
 * LiveTranslationAPI.CloseHistory feature by delegating to HistoryComponent.Module. Its output is
 * the input of the factory that exposes the implementation as HistoryCoordinator.
 */
package com.lanmezo.livetranslation.history;

import com.lanmezo.livetranslation.LiveTranslationAPI;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory implements Factory<HistoryCoordinatorImpl> {
  private final HistoryComponent.Module module;

  private final Provider<HistoryComponent> componentProvider;

  private final Provider<LiveTranslationAPI.CloseHistory> closeFeatureProvider;

  public HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory(
      HistoryComponent.Module module, Provider<HistoryComponent> componentProvider,
      Provider<LiveTranslationAPI.CloseHistory> closeFeatureProvider) {
    this.module = module;
    this.componentProvider = componentProvider;
    this.closeFeatureProvider = closeFeatureProvider;
  }

  @Override
  public HistoryCoordinatorImpl get() {
    // Java evaluates arguments left to right, so the component is obtained before the close
    // feature. Both providers are queried again on every get().
    return provideCoordinatorImpl$livetranslation_release(module, componentProvider.get(), closeFeatureProvider.get());
  }

  /**
   * The generated component calls this static entry point to wire the factory; it only stores the
   * providers and resolves nothing yet.
   */
  public static HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory create(
      HistoryComponent.Module module, Provider<HistoryComponent> componentProvider,
      Provider<LiveTranslationAPI.CloseHistory> closeFeatureProvider) {
    return new HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory(module, componentProvider, closeFeatureProvider);
  }

  public static HistoryCoordinatorImpl provideCoordinatorImpl$livetranslation_release(
      HistoryComponent.Module module, HistoryComponent component,
      LiveTranslationAPI.CloseHistory closeFeature) {
    // If the module method returns null, checkNotNullFromProvides throws NullPointerException, so
    // callers never receive a null coordinator.
    return Preconditions.checkNotNullFromProvides(module.provideCoordinatorImpl$livetranslation_release(component, closeFeature));
  }
}
