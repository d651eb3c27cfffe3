/*
 * Creates OcrCaptureRepositoryImpl objects from six providers, one per constructor argument. The
 * constructor and create only store the providers, so no dependency is resolved until get runs. On
 * each call get draws a fresh value from every provider and passes them to newInstance, which
 * calls the constructor. newInstance also lets a caller that already holds all six values build
 * the repository without providers.
 */
package com.lanmezo.ocrcapture.lib.repository;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.lanmezo.ocrcapture.lib.repository.datasource.analyse.ImageAnalysisDataSource;
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import java.util.concurrent.Executor;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class OcrCaptureRepositoryImpl_Factory implements Factory<OcrCaptureRepositoryImpl> {
  private final Provider<Executor> executorProvider;

  // Holds a provider of a future, not of the camera provider itself, and the future is passed to
  // the repository unresolved.
  private final Provider<ListenableFuture<ProcessCameraProvider>> processCameraProviderListenableFutureProvider;

  private final Provider<CameraSelector> cameraSelectorProvider;

  private final Provider<Preview> previewProvider;

  private final Provider<ImageDataSource> imageDataSourceProvider;

  private final Provider<ImageAnalysisDataSource> imageAnalysisDataSourceProvider;

  // Stores the providers without calling them, and none is checked for null here.
  public OcrCaptureRepositoryImpl_Factory(Provider<Executor> executorProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> processCameraProviderListenableFutureProvider,
      Provider<CameraSelector> cameraSelectorProvider, Provider<Preview> previewProvider,
      Provider<ImageDataSource> imageDataSourceProvider,
      Provider<ImageAnalysisDataSource> imageAnalysisDataSourceProvider) {
    this.executorProvider = executorProvider;
    this.processCameraProviderListenableFutureProvider = processCameraProviderListenableFutureProvider;
    this.cameraSelectorProvider = cameraSelectorProvider;
    this.previewProvider = previewProvider;
    this.imageDataSourceProvider = imageDataSourceProvider;
    this.imageAnalysisDataSourceProvider = imageAnalysisDataSourceProvider;
  }

  @Override
  public OcrCaptureRepositoryImpl get() {
    // Providers are queried left to right in parameter order. If one throws, the later ones are
    // never called and no repository is built.
    return newInstance(executorProvider.get(), processCameraProviderListenableFutureProvider.get(), cameraSelectorProvider.get(), previewProvider.get(), imageDataSourceProvider.get(), imageAnalysisDataSourceProvider.get());
  }

  public static OcrCaptureRepositoryImpl_Factory create(Provider<Executor> executorProvider,
      Provider<ListenableFuture<ProcessCameraProvider>> processCameraProviderListenableFutureProvider,
      Provider<CameraSelector> cameraSelectorProvider, Provider<Preview> previewProvider,
      Provider<ImageDataSource> imageDataSourceProvider,
      Provider<ImageAnalysisDataSource> imageAnalysisDataSourceProvider) {
    return new OcrCaptureRepositoryImpl_Factory(executorProvider, processCameraProviderListenableFutureProvider, cameraSelectorProvider, previewProvider, imageDataSourceProvider, imageAnalysisDataSourceProvider);
  }

  public static OcrCaptureRepositoryImpl newInstance(Executor executor,
      ListenableFuture<ProcessCameraProvider> processCameraProviderListenableFuture,
      CameraSelector cameraSelector, Preview preview, ImageDataSource imageDataSource,
      ImageAnalysisDataSource imageAnalysisDataSource) {
    return new OcrCaptureRepositoryImpl(executor, processCameraProviderListenableFuture, cameraSelector, preview, imageDataSource, imageAnalysisDataSource);
  }
}
