/*
 * Builds the object graph for the OCR capture fragment from a parent component supplied through
 * Builder. A call to inject walks a chain of private methods: the fragment needs a view-model
 * factory, which needs a use case, which needs a repository. The repository in turn needs six
 * values from the repository module's static provide methods. Nothing in the chain is cached, so
 * each injection builds all these objects anew, with the parent's context as the only outside
 * input.
 */
package com.lanmezo.ocrcapture.di;

import androidx.camera.lifecycle.ProcessCameraProvider;

import com.google.common.util.concurrent.ListenableFuture;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.ocrcapture.OcrCaptureFragment;
import com.lanmezo.ocrcapture.OcrCaptureFragment_MembersInjector;
import com.lanmezo.ocrcapture.OcrCaptureUseCase;
import com.lanmezo.ocrcapture.OcrCaptureViewModel;
import com.lanmezo.ocrcapture.lib.repository.OcrCaptureRepositoryImpl;
import com.lanmezo.ocrcapture.lib.repository.datasource.image.ImageDataSource;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory;
import com.lanmezo.ocrcapture.lib.repository.di.OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DaggerOcrCaptureComponent implements OcrCaptureComponent {
  // This is the only source of the Android context. It is read three times per injection, once
  // each for the executor, the camera-provider future and the image data source.
  private final LanmeZoComponent lanmeZoComponent;

  private final DaggerOcrCaptureComponent ocrCaptureComponent = this;

  // Private so that instances come only from Builder.build, which has already rejected a missing
  // parent.
  private DaggerOcrCaptureComponent(LanmeZoComponent lanmeZoComponentParam) {
    this.lanmeZoComponent = lanmeZoComponentParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @Override
  public void inject(OcrCaptureFragment ocrCaptureFragment) {
    injectOcrCaptureFragment(ocrCaptureFragment);
  }

  private OcrCaptureFragment injectOcrCaptureFragment(OcrCaptureFragment instance) {
    // Calls the static injector directly with a freshly built factory instead of going through a
    // MembersInjector and provider.
    OcrCaptureFragment_MembersInjector.injectFactory(instance, ocrCaptureViewModelFactory());
    return instance;
  }

  private OcrCaptureViewModel.Factory ocrCaptureViewModelFactory() {
    return new OcrCaptureViewModel.Factory(ocrCaptureUseCase());
  }

  private OcrCaptureUseCase ocrCaptureUseCase() {
    return new OcrCaptureUseCase(ocrCaptureRepositoryImpl());
  }

  private OcrCaptureRepositoryImpl ocrCaptureRepositoryImpl() {
    // The six arguments follow the repository constructor's parameter order and are evaluated left
    // to right. The selector, preview and analysis data source come from no-argument module
    // methods, and the other three are built from the parent's context.
    return new OcrCaptureRepositoryImpl(executor(), listenableFutureOfProcessCameraProvider(), OcrCaptureRepositoryModule_Companion_ProvideCameraSelector$repository_releaseFactory.provideCameraSelector$repository_release(), OcrCaptureRepositoryModule_Companion_ProvidePreview$repository_releaseFactory.providePreview$repository_release(), imageDataSource(), OcrCaptureRepositoryModule_Companion_ProvideImageAnalysisDataSource$repository_releaseFactory.provideImageAnalysisDataSource$repository_release());
  }

  private Executor executor() {
    // checkNotNullFromComponent throws NullPointerException if the parent returns a null context,
    // before the module method sees it.
    return OcrCaptureRepositoryModule_Companion_ProvideExecutor$repository_releaseFactory.provideExecutor$repository_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  private ListenableFuture<ProcessCameraProvider> listenableFutureOfProcessCameraProvider() {
    return OcrCaptureRepositoryModule_Companion_ProvideProcessCameraProvider$repository_releaseFactory.provideProcessCameraProvider$repository_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  private ImageDataSource imageDataSource() {
    return OcrCaptureRepositoryModule_Companion_ProvideImageDataSource$repository_releaseFactory.provideImageDataSource$repository_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  // Collects the one required parent component, and each setter call replaces the stored value, so
  // the last call wins.
  public static final class Builder {
    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder lanmeZoComponent(
        LanmeZoComponent lanmeZoComponent) {
      // A null argument fails here with NullPointerException rather than later in build.
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public OcrCaptureComponent build() {
      // Throws IllegalStateException if lanmeZoComponent(...) was never called.
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new DaggerOcrCaptureComponent(lanmeZoComponent);
    }
  }
}
