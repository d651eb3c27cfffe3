/*
 * Builds the view model's nested Factory from a use-case provider. The constructor and create only
 * store the provider, and get pulls a use case on each call and passes it to newInstance, which
 * wraps it in a new Factory.
 */
package com.lanmezo.ocrcapture;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class OcrCaptureViewModel_Factory_Factory implements Factory<OcrCaptureViewModel.Factory> {
  private final Provider<OcrCaptureUseCase> ocrCaptureUseCaseProvider;

  public OcrCaptureViewModel_Factory_Factory(
      Provider<OcrCaptureUseCase> ocrCaptureUseCaseProvider) {
    this.ocrCaptureUseCaseProvider = ocrCaptureUseCaseProvider;
  }

  @Override
  public OcrCaptureViewModel.Factory get() {
    // Each call returns a new Factory object, so a caller that needs one shared instance must keep
    // the result.
    return newInstance(ocrCaptureUseCaseProvider.get());
  }

  public static OcrCaptureViewModel_Factory_Factory create(
      Provider<OcrCaptureUseCase> ocrCaptureUseCaseProvider) {
    return new OcrCaptureViewModel_Factory_Factory(ocrCaptureUseCaseProvider);
  }

  public static OcrCaptureViewModel.Factory newInstance(OcrCaptureUseCase ocrCaptureUseCase) {
    return new OcrCaptureViewModel.Factory(ocrCaptureUseCase);
  }
}
