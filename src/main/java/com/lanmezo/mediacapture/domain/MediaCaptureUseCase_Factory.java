/*
 * Dagger factory that builds a MediaCaptureUseCase from a repository provider. get() pulls a
 * repository and calls newInstance, so each get() returns a new use case. Whether the repository
 * is shared depends on the provider passed to create.
 */
package com.lanmezo.mediacapture.domain;

import com.lanmezo.mediacapture.repo.MediaCaptureRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class MediaCaptureUseCase_Factory implements Factory<MediaCaptureUseCase> {
  private final Provider<MediaCaptureRepository> mediaCaptureRepositoryProvider;

  public MediaCaptureUseCase_Factory(
      Provider<MediaCaptureRepository> mediaCaptureRepositoryProvider) {
    this.mediaCaptureRepositoryProvider = mediaCaptureRepositoryProvider;
  }

  @Override
  public MediaCaptureUseCase get() {
    return newInstance(mediaCaptureRepositoryProvider.get());
  }

  public static MediaCaptureUseCase_Factory create(
      Provider<MediaCaptureRepository> mediaCaptureRepositoryProvider) {
    return new MediaCaptureUseCase_Factory(mediaCaptureRepositoryProvider);
  }

  /**
   * Plain constructor call that can be used without any Provider.
   */
  public static MediaCaptureUseCase newInstance(MediaCaptureRepository mediaCaptureRepository) {
    return new MediaCaptureUseCase(mediaCaptureRepository);
  }
}
