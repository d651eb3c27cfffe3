/*
 * Builds the SettingsInteractor from an AdvancedAnnotationsRepository by calling the module's
 * provideSettingsInteractor method. get() takes the repository from its provider and passes it
 * through the static provide method, which fails on a null result. The repository comes from the
 * factory that combines the API with the settings URL.
 */
package com.lanmezo.advancedannotations;

import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;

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
public final class AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory implements Factory<SettingsInteractor> {
  private final AdvancedAnnotationsModule module;

  private final Provider<AdvancedAnnotationsRepository> repositoryProvider;

  public AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory(
      AdvancedAnnotationsModule module,
      Provider<AdvancedAnnotationsRepository> repositoryProvider) {
    this.module = module;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public SettingsInteractor get() {
    // The repository provider runs on each call, so building a repository, and any work it does,
    // happens again unless that provider shares an instance.
    return provideSettingsInteractor$advancedannotations_release(module, repositoryProvider.get());
  }

  public static AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory create(
      AdvancedAnnotationsModule module,
      Provider<AdvancedAnnotationsRepository> repositoryProvider) {
    return new AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory(module, repositoryProvider);
  }

  public static SettingsInteractor provideSettingsInteractor$advancedannotations_release(
      AdvancedAnnotationsModule module, AdvancedAnnotationsRepository repository) {
    // The module method's return value is checked before it is handed out, and a null raises a
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(module.provideSettingsInteractor$advancedannotations_release(repository));
  }
}
