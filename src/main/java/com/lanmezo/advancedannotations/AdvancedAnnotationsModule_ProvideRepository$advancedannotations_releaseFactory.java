/*
 * Produces the AdvancedAnnotationsRepository from an API instance and an
 * AdvancedAnnotationsSettingsUrl by calling the module's provideRepository method. get() resolves
 * both providers in order and passes them to the static provide method, which null-checks the
 * module's result. The SettingsInteractor factory consumes this repository.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory implements Factory<AdvancedAnnotationsRepository> {
  private final AdvancedAnnotationsModule module;

  private final Provider<API> apiProvider;

  // Supplies the settings URL wrapper that the module pairs with the API when it builds the
  // repository.
  private final Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider;

  public AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module, Provider<API> apiProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider) {
    this.module = module;
    this.apiProvider = apiProvider;
    this.urlProvider = urlProvider;
  }

  @Override
  public AdvancedAnnotationsRepository get() {
    // The API is resolved before the URL because arguments are evaluated left to right. Both are
    // fetched again on every call.
    return provideRepository$advancedannotations_release(module, apiProvider.get(), urlProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module, Provider<API> apiProvider,
      Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider) {
    return new AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory(module, apiProvider, urlProvider);
  }

  public static AdvancedAnnotationsRepository provideRepository$advancedannotations_release(
      AdvancedAnnotationsModule module, API api, AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl url) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
    // consumers never receive a null repository.
    return Preconditions.checkNotNullFromProvides(module.provideRepository$advancedannotations_release(api, url));
  }
}
