/*
 * Dagger factory for the MediaCaptureRepository binding declared in RepositoryModule. It holds the
 * module instance and seven providers. Each get resolves all seven and passes the values to the
 * module's getMediaCaptureRepository, then null-checks the result. It takes a Context but no
 * dispatcher, camera provider future, camera selector or preview, so the module method decides how
 * the repository is built from these seven values.
 */
package com.lanmezo.mediacapture.repo.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lanmezo.mediacapture.repo.MediaCaptureRepository;
import com.lanmezo.mediacapture.repo.converter.VideoConverter;
import com.lanmezo.pratik.repositories.media.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

@DaggerGenerated
public final class RepositoryModule_GetMediaCaptureRepositoryFactory implements Factory<MediaCaptureRepository> {
  private final RepositoryModule module;

  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<Context> contextProvider;

  private final Provider<Executor> executorProvider;

  /**
   * cacheDir and storageDir share the type File and are told apart only by position in each
   * argument list here.
   */
  private final Provider<File> cacheDirProvider;

  private final Provider<File> storageDirProvider;

  private final Provider<VideoConverter> videoConverterProvider;

  public RepositoryModule_GetMediaCaptureRepositoryFactory(RepositoryModule module,
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<Context> contextProvider,
      Provider<Executor> executorProvider, Provider<File> cacheDirProvider,
      Provider<File> storageDirProvider, Provider<VideoConverter> videoConverterProvider) {
    this.module = module;
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.contextProvider = contextProvider;
    this.executorProvider = executorProvider;
    this.cacheDirProvider = cacheDirProvider;
    this.storageDirProvider = storageDirProvider;
    this.videoConverterProvider = videoConverterProvider;
  }

  /**
   * Each call resolves every provider in parameter order before calling the module, and any of
   * those calls may build its dependency.
   */
  @Override
  public MediaCaptureRepository get() {
    return getMediaCaptureRepository(module, mediaRepositoryProvider.get(), contentResolverProvider.get(), contextProvider.get(), executorProvider.get(), cacheDirProvider.get(), storageDirProvider.get(), videoConverterProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the module and the seven providers in the same
   * order.
   */
  public static RepositoryModule_GetMediaCaptureRepositoryFactory create(
      RepositoryModule module, Provider<MediaRepository> mediaRepositoryProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<Context> contextProvider,
      Provider<Executor> executorProvider, Provider<File> cacheDirProvider,
      Provider<File> storageDirProvider, Provider<VideoConverter> videoConverterProvider) {
    return new RepositoryModule_GetMediaCaptureRepositoryFactory(module, mediaRepositoryProvider, contentResolverProvider, contextProvider, executorProvider, cacheDirProvider, storageDirProvider, videoConverterProvider);
  }

  public static MediaCaptureRepository getMediaCaptureRepository(RepositoryModule instance,
      MediaRepository mediaRepository, ContentResolver contentResolver, Context context,
      Executor executor, File cacheDir, File storageDir, VideoConverter videoConverter) {
    // A null returned by the module method throws NullPointerException here instead of reaching
    // the repository's users.
    return Preconditions.checkNotNullFromProvides(instance.getMediaCaptureRepository(mediaRepository, contentResolver, context, executor, cacheDir, storageDir, videoConverter));
  }
}
