/*
 * Builds OcrCaptureUseCase objects from a repository provider. get asks the provider for a
 * repository on every call and passes it to newInstance, which calls the constructor, so a caller
 * that already holds a repository can skip the provider.
 */
package com.lanmezo.ocrcapture;

import com.lanmezo.ocrcapture.lib.repository.OcrCaptureRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OcrCaptureUseCase_Factory implements Factory<OcrCaptureUseCase> {
  private final Provider<OcrCaptureRepository> ocrCaptureRepositoryProvider;

  public OcrCaptureUseCase_Factory(
      Provider<OcrCaptureRepository> ocrCaptureRepositoryProvider) {
    this.ocrCaptureRepositoryProvider = ocrCaptureRepositoryProvider;
  }

  @Override
  public OcrCaptureUseCase get() {
    // Nothing is cached here, so each get() call yields a new use case.
    return newInstance(ocrCaptureRepositoryProvider.get());
  }

  public static OcrCaptureUseCase_Factory create(
      Provider<OcrCaptureRepository> ocrCaptureRepositoryProvider) {
    return new OcrCaptureUseCase_Factory(ocrCaptureRepositoryProvider);
  }

  public static OcrCaptureUseCase newInstance(OcrCaptureRepository ocrCaptureRepository) {
    return new OcrCaptureUseCase(ocrCaptureRepository);
  }
}
