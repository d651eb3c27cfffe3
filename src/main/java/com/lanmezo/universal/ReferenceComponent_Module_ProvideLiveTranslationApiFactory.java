/*
 * Dagger factory that builds a LiveTranslationAPI from ReferenceComponent.Module and five
 * providers: the Reference live-translation use case settings, a Role, a LocaleLanguage, a
 * languages URL and a NetworkConnector. get() resolves them in that order and calls the static
 * provideLiveTranslationApi. That method forwards the values to the module and throws on a null
 * result.
 */
package com.lanmezo.universal;

import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.session.Reference;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class ReferenceComponent_Module_ProvideLiveTranslationApiFactory implements Factory<LiveTranslationAPI> {
  private final ReferenceComponent.Module module;

  private final Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider;

  private final Provider<LiveTranslationAPI.Role> userRoleProvider;

  private final Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider;

  /**
   * The field says LiveTranslationLanguagesUrl, but the static method names the same value
   * settingsUrl. The module receives it in fourth position.
   */
  private final Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider;

  private final Provider<NetworkConnector> networkConnectorProvider;

  /**
   * The constructor only stores the module and providers. No value is resolved until get().
   */
  public ReferenceComponent_Module_ProvideLiveTranslationApiFactory(ReferenceComponent.Module module,
      Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider,
      Provider<LiveTranslationAPI.Role> userRoleProvider,
      Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider,
      Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider,
      Provider<NetworkConnector> networkConnectorProvider) {
    this.module = module;
    this.useCaseSettingsProvider = useCaseSettingsProvider;
    this.userRoleProvider = userRoleProvider;
    this.localeLanguageProvider = localeLanguageProvider;
    this.liveTranslationUrlProvider = liveTranslationUrlProvider;
    this.networkConnectorProvider = networkConnectorProvider;
  }

  @Override
  public LiveTranslationAPI get() {
    // Arguments are evaluated left to right, so the use case settings are resolved first and the
    // NetworkConnector last. If an earlier provider throws, the later ones are not called.
    return provideLiveTranslationApi(module, useCaseSettingsProvider.get(), userRoleProvider.get(), localeLanguageProvider.get(), liveTranslationUrlProvider.get(), networkConnectorProvider.get());
  }

  public static ReferenceComponent_Module_ProvideLiveTranslationApiFactory create(
      ReferenceComponent.Module module,
      Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider,
      Provider<LiveTranslationAPI.Role> userRoleProvider,
      Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider,
      Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider,
      Provider<NetworkConnector> networkConnectorProvider) {
    return new ReferenceComponent_Module_ProvideLiveTranslationApiFactory(module, useCaseSettingsProvider, userRoleProvider, localeLanguageProvider, liveTranslationUrlProvider, networkConnectorProvider);
  }

  /**
   * Parameter names here, such as locale and settingsUrl, differ from the field names. Values are
   * tied to the module's parameters by position, not by name.
   */
  public static LiveTranslationAPI provideLiveTranslationApi(ReferenceComponent.Module instance,
      Reference.UseCase.LiveTranslation useCaseSettings, LiveTranslationAPI.Role userRole,
      LiveTranslationAPI.LocaleLanguage locale,
      LiveTranslationAPI.LiveTranslationLanguagesUrl settingsUrl,
      NetworkConnector networkConnector) {
    // checkNotNullFromProvides throws if the module returns null, so the graph does not receive a
    // null LiveTranslationAPI.
    return Preconditions.checkNotNullFromProvides(instance.provideLiveTranslationApi(useCaseSettings, userRole, locale, settingsUrl, networkConnector));
  }
}
