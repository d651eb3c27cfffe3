/*
 * Builds LiveTranslationSettings from three inputs: the session's
 * Reference.UseCase.LiveTranslation settings, a LiveTranslationAPI.Role and a
 * LiveTranslationAPI.LocaleLanguage. get() resolves each provider and passes the values with the
 * module to the static provideSettings. That method delegates to the module and throws
 * NullPointerException if it returns null.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.livetranslation.domain.LiveTranslationSettings;
import com.lanmezo.session.Reference;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideSettingsFactory implements Factory<LiveTranslationSettings> {
  private final LiveTranslationComponent.Module module;

  private final Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider;

  private final Provider<LiveTranslationAPI.Role> roleProvider;

  private final Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider;

  public LiveTranslationComponent_Module_ProvideSettingsFactory(
      LiveTranslationComponent.Module module,
      Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider,
      Provider<LiveTranslationAPI.Role> roleProvider,
      Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider) {
    this.module = module;
    this.useCaseSettingsProvider = useCaseSettingsProvider;
    this.roleProvider = roleProvider;
    this.localeLanguageProvider = localeLanguageProvider;
  }

  @Override
  public LiveTranslationSettings get() {
    // All three providers are resolved eagerly on each get(), in the order use case, role, locale
    // language; a provider that fails stops the call before the module runs.
    return provideSettings(module, useCaseSettingsProvider.get(), roleProvider.get(), localeLanguageProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideSettingsFactory create(
      LiveTranslationComponent.Module module,
      Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider,
      Provider<LiveTranslationAPI.Role> roleProvider,
      Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider) {
    return new LiveTranslationComponent_Module_ProvideSettingsFactory(module, useCaseSettingsProvider, roleProvider, localeLanguageProvider);
  }

  /**
   * Takes plain values, so the module's settings logic can be exercised directly with chosen role
   * and language values, still under the non-null check.
   */
  public static LiveTranslationSettings provideSettings(LiveTranslationComponent.Module instance,
      Reference.UseCase.LiveTranslation useCaseSettings, LiveTranslationAPI.Role role,
      LiveTranslationAPI.LocaleLanguage localeLanguage) {
    return Preconditions.checkNotNullFromProvides(instance.provideSettings(useCaseSettings, role, localeLanguage));
  }
}
