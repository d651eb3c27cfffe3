/*
 * Assembles GetMediaRequestUseCase objects for Dagger from two providers, one for the Android
 * ContentResolver and one for MediaRepository. get resolves both and passes them to newInstance,
 * which passes them on to the use case constructor in the same order.
 */
package com.lanmezo.digitalflow.repository.localactions.getmedia;

import android.content.ContentResolver;

import com.lanmezo.pratik.repositories.media.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class GetMediaRequestUseCase_Factory implements Factory<GetMediaRequestUseCase> {
  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  // Both providers are stored unchecked; if either is null, get fails with a NullPointerException.
  public GetMediaRequestUseCase_Factory(Provider<ContentResolver> contentResolverProvider,
      Provider<MediaRepository> mediaRepositoryProvider) {
    this.contentResolverProvider = contentResolverProvider;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
  }

  @Override
  public GetMediaRequestUseCase get() {
    // The content resolver provider is queried before the media repository provider, and both are
    // queried again on each call, so every call yields a new use case.
    return newInstance(contentResolverProvider.get(), mediaRepositoryProvider.get());
  }

  public static GetMediaRequestUseCase_Factory create(
      Provider<ContentResolver> contentResolverProvider,
      Provider<MediaRepository> mediaRepositoryProvider) {
    return new GetMediaRequestUseCase_Factory(contentResolverProvider, mediaRepositoryProvider);
  }

  public static GetMediaRequestUseCase newInstance(ContentResolver contentResolver,
      MediaRepository mediaRepository) {
    return new GetMediaRequestUseCase(contentResolver, mediaRepository);
  }
}
