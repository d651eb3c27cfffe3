/*
 * Dagger factory for MediaCaptureViewModel.Factory. get() takes a use case from the provider and
 * wraps it through newInstance, giving a new view-model factory on each call.
 */
package com.lanmezo.mediacapture.presenter;

import com.lanmezo.mediacapture.domain.MediaCaptureUseCase;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class MediaCaptureViewModel_Factory_Factory implements Factory<MediaCaptureViewModel.Factory> {
  private final Provider<MediaCaptureUseCase> useCaseProvider;

  public MediaCaptureViewModel_Factory_Factory(Provider<MediaCaptureUseCase> useCaseProvider) {
    this.useCaseProvider = useCaseProvider;
  }

  @Override
  public MediaCaptureViewModel.Factory get() {
    return newInstance(useCaseProvider.get());
  }

  public static MediaCaptureViewModel_Factory_Factory create(
      Provider<MediaCaptureUseCase> useCaseProvider) {
    return new MediaCaptureViewModel_Factory_Factory(useCaseProvider);
  }

  /**
   * Direct constructor call, the same construction the component performs in
   * mediaCaptureViewModelFactory().
   */
  public static MediaCaptureViewModel.Factory newInstance(MediaCaptureUseCase useCase) {
    return new MediaCaptureViewModel.Factory(useCase);
  }
}
