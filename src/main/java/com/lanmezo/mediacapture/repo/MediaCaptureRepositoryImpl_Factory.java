/*
 * Dagger factory that builds MediaCaptureRepositoryImpl from ten dependencies. These are the media
 * repository, a coroutine dispatcher, a pending CameraX ProcessCameraProvider future, a camera
 * selector, a preview use case, a content resolver, an executor, two directories and a video
 * converter. create wraps the ten providers, and each get asks every provider for a value and
 * hands the values to newInstance, which calls the constructor in the same order.
 */
package com.lanmezo.mediacapture.repo;

import android.content.ContentResolver;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.lanmezo.mediacapture.repo.converter.VideoConverter;
import com.lanmezo.pratik.repositories.media.MediaRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

import kotlinx.coroutines.CoroutineDispatcher;

@DaggerGenerated
public final class MediaCaptureRepositoryImpl_Factory implements Factory<MediaCaptureRepositoryImpl> {
  /**
   * Providers are stored instead of values, so each dependency is resolved only when get runs.
   */
  private final Provider<MediaRepository> mediaRepositoryProvider;

  private final Provider<CoroutineDispatcher> dispatcherProvider;

  /**
   * The camera provider arrives as a ListenableFuture, and nothing here waits for it to complete.
   */
  private final Provider<ListenableFuture<ProcessCameraProvider>> listenableFutureProcessCameraProvider;

  private final Provider<CameraSelector> cameraSelectorProvider;

  private final Provider<Preview> previewProvider;

  private final Provider<ContentResolver> contentResolverProvider;

  private final Provider<Executor> executorProvider;

  /**
   * cacheDir and storageDir are both File, so only their position tells them apart. Swapping them
   * in any argument list here would still compile but hand each directory to the other's
   * parameter.
   */
  private final Provider<File> cacheDirProvider;

  private final Provider<File> storageDirProvider;

  private final Provider<VideoConverter> videoConverterProvider;

  public MediaCaptureRepositoryImpl_Factory(Provider<MediaRepository> mediaRepositoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> listenableFutureProcessCameraProvider,
      Provider<CameraSelector> cameraSelectorProvider, Provider<Preview> previewProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<Executor> executorProvider,
      Provider<File> cacheDirProvider, Provider<File> storageDirProvider,
      Provider<VideoConverter> videoConverterProvider) {
    this.mediaRepositoryProvider = mediaRepositoryProvider;
    this.dispatcherProvider = dispatcherProvider;
    this.listenableFutureProcessCameraProvider = listenableFutureProcessCameraProvider;
    this.cameraSelectorProvider = cameraSelectorProvider;
    this.previewProvider = previewProvider;
    this.contentResolverProvider = contentResolverProvider;
    this.executorProvider = executorProvider;
    this.cacheDirProvider = cacheDirProvider;
    this.storageDirProvider = storageDirProvider;
    this.videoConverterProvider = videoConverterProvider;
  }

  @Override
  public MediaCaptureRepositoryImpl get() {
    // This method caches nothing: each call invokes all ten providers and builds a new repository.
    // Whether callers share one instance depends on how the component wraps this factory.
    return newInstance(mediaRepositoryProvider.get(), dispatcherProvider.get(), listenableFutureProcessCameraProvider.get(), cameraSelectorProvider.get(), previewProvider.get(), contentResolverProvider.get(), executorProvider.get(), cacheDirProvider.get(), storageDirProvider.get(), videoConverterProvider.get());
  }

  /**
   * Static counterpart of the constructor, taking the same ten providers in the same order.
   */
  public static MediaCaptureRepositoryImpl_Factory create(
      Provider<MediaRepository> mediaRepositoryProvider,
      Provider<CoroutineDispatcher> dispatcherProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> listenableFutureProcessCameraProvider,
      Provider<CameraSelector> cameraSelectorProvider, Provider<Preview> previewProvider,
      Provider<ContentResolver> contentResolverProvider, Provider<Executor> executorProvider,
      Provider<File> cacheDirProvider, Provider<File> storageDirProvider,
      Provider<VideoConverter> videoConverterProvider) {
    return new MediaCaptureRepositoryImpl_Factory(mediaRepositoryProvider, dispatcherProvider, listenableFutureProcessCameraProvider, cameraSelectorProvider, previewProvider, contentResolverProvider, executorProvider, cacheDirProvider, storageDirProvider, videoConverterProvider);
  }

  /**
   * Builds the repository directly from resolved values, without any providers. The arguments must
   * stay in the constructor's order because several share a type.
   */
  public static MediaCaptureRepositoryImpl newInstance(MediaRepository mediaRepository,
      CoroutineDispatcher dispatcher,
      ListenableFuture<ProcessCameraProvider> listenableFutureProcessCamera,
      CameraSelector cameraSelector, Preview preview, ContentResolver contentResolver,
      Executor executor, File cacheDir, File storageDir, VideoConverter videoConverter) {
    return new MediaCaptureRepositoryImpl(mediaRepository, dispatcher, listenableFutureProcessCamera, cameraSelector, preview, contentResolver, executor, cacheDir, storageDir, videoConverter);
  }
}
