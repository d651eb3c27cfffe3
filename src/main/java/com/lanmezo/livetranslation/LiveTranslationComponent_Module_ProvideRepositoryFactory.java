/*
 * Supplies LiveTranslationRepository: get() resolves an API and a
 * LiveTranslationAPI.LiveTranslationLanguagesUrl, and the static provideRepository gives both to
 * the module, throwing NullPointerException on a null result. The API parameter has the same type
 * the ProvideNetworkApi factory yields.
 */
package com.lanmezo.livetranslation;

import com.lanmezo.livetranslation.data.API;
import com.lanmezo.livetranslation.domain.LiveTranslationRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class LiveTranslationComponent_Module_ProvideRepositoryFactory implements Factory<LiveTranslationRepository> {
  private final LiveTranslationComponent.Module module;

  private final Provider<API> networkApiProvider;

  /**
   * The languages URL is held behind a provider; the factory never inspects it and only forwards
   * it to the module.
   */
  private final Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider;

  public LiveTranslationComponent_Module_ProvideRepositoryFactory(
      LiveTranslationComponent.Module module, Provider<API> networkApiProvider,
      Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider) {
    this.module = module;
    this.networkApiProvider = networkApiProvider;
    this.liveTranslationUrlProvider = liveTranslationUrlProvider;
  }

  @Override
  public LiveTranslationRepository get() {
    // Both dependencies are resolved on each call, the network API first.
    return provideRepository(module, networkApiProvider.get(), liveTranslationUrlProvider.get());
  }

  public static LiveTranslationComponent_Module_ProvideRepositoryFactory create(
      LiveTranslationComponent.Module module, Provider<API> networkApiProvider,
      Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider) {
    return new LiveTranslationComponent_Module_ProvideRepositoryFactory(module, networkApiProvider, liveTranslationUrlProvider);
  }

  public static LiveTranslationRepository provideRepository(LiveTranslationComponent.Module instance,
      API networkApi, LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl) {
    return Preconditions.checkNotNullFromProvides(instance.provideRepository(networkApi, liveTranslationUrl));
  }
}
