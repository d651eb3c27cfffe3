/*
 * Builds MediaCaptureResponseUseCase objects for Dagger from a Provider of MediaRepository. get
 * resolves the provider and passes the repository to newInstance, which calls the constructor.
 * create is a static shortcut that behaves like the constructor.
 */
package com.lanmezo.digitalflow.repository.localactions.mediacapture;

import com.lanmezo.pratik.repositories.media.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MediaCaptureResponseUseCase_Factory implements Factory<MediaCaptureResponseUseCase> {
  private final Provider<MediaRepository> mediaRepositoryProvider;

  // A null provider is accepted here and only fails with a NullPointerException when get is
  // called.
  public MediaCaptureResponseUseCase_Factory(Provider<MediaRepository> mediaRepositoryProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  // Each call resolves the repository again, so no use case is shared between calls.
  @Override
  public MediaCaptureResponseUseCase get() {
    return newInstance(mediaRepositoryProvider.get());
  }

  public static MediaCaptureResponseUseCase_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new MediaCaptureResponseUseCase_Factory(mediaRepositoryProvider);
  }

  public static MediaCaptureResponseUseCase newInstance(MediaRepository mediaRepository) {
    return new MediaCaptureResponseUseCase(mediaRepository);
  }
}
