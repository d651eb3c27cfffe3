/*
 * Dagger factory that produces an AdvancedAnnotationsWrapper from an AdvancedAnnotationsAPI and a
 * session Config, using the module's provideAdvancedAnnotationTouchWrapper method. get() draws
 * both values from their providers and forwards them through the static method, which rejects
 * null.
 */
package com.lanmezo.universal;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.universal.model.Config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory implements Factory<AdvancedAnnotationsWrapper> {
  private final CallComponent.Module module;

  private final Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider;

  /**
   * The Config is read from its provider on each get(), not captured at construction, so a new
   * wrapper sees whatever Config the binding yields at that moment.
   */
  private final Provider<Config> sessionConfigProvider;

  public CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory(
      CallComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider,
      Provider<Config> sessionConfigProvider) {
    this.module = module;
    this.advancedAnnotationsAPIProvider = advancedAnnotationsAPIProvider;
    this.sessionConfigProvider = sessionConfigProvider;
  }

  @Override
  public AdvancedAnnotationsWrapper get() {
    // The API is resolved before the Config. If the API provider throws, the Config provider is
    // not called.
    return provideAdvancedAnnotationTouchWrapper$sdk_installedRelease(module, advancedAnnotationsAPIProvider.get(), sessionConfigProvider.get());
  }

  public static CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory create(
      CallComponent.Module module,
      Provider<AdvancedAnnotationsAPI> advancedAnnotationsAPIProvider,
      Provider<Config> sessionConfigProvider) {
    return new CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory(module, advancedAnnotationsAPIProvider, sessionConfigProvider);
  }

  /**
   * The static form lets callers that already hold an API and a Config build the wrapper directly.
   * A null result from the module causes a throw.
   */
  public static AdvancedAnnotationsWrapper provideAdvancedAnnotationTouchWrapper$sdk_installedRelease(
      CallComponent.Module instance, AdvancedAnnotationsAPI advancedAnnotationsAPI,
      Config sessionConfig) {
    return Preconditions.checkNotNullFromProvides(instance.provideAdvancedAnnotationTouchWrapper$sdk_installedRelease(advancedAnnotationsAPI, sessionConfig));
  }
}
