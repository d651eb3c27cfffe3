/*
 * Wires the media capture feature's object graph with Dagger and injects MediaCaptureFragment.
 * Builder collects a RepositoryModule plus two parent components that supply the Context and the
 * MediaRepository. build passes them to the constructor, which calls initialize once to create
 * every provider. On inject, the fragment receives a new MediaCaptureViewModel.Factory wrapping a
 * new MediaCaptureUseCase, while the repository behind them is created once per component and
 * shared by all injections.
 */
package com.lanmezo.mediacapture.di;

import android.content.ContentResolver;
import android.content.Context;

import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.mediacapture.domain.MediaCaptureUseCase;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment;
import com.lanmezo.mediacapture.presenter.MediaCaptureFragment_MembersInjector;
import com.lanmezo.mediacapture.presenter.MediaCaptureViewModel;
import com.lanmezo.mediacapture.repo.MediaCaptureRepository;
import com.lanmezo.mediacapture.repo.converter.VideoConverter;
import com.lanmezo.mediacapture.repo.di.RepositoryModule;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetCacheDirFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetContentResolverFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetMediaCaptureRepositoryFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetStorageDirFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_GetVideoConverterFactory;
import com.lanmezo.mediacapture.repo.di.RepositoryModule_ProvidesExecutorFactory;
import com.lanmezo.pratik.repositories.media.MediaRepository;
import com.lanmezo.pratik.repositories.media.di.MediaComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import java.io.File;
import java.util.concurrent.Executor;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerMediaCaptureComponent implements MediaCaptureComponent {
  private final DaggerMediaCaptureComponent mediaCaptureComponent = this;

  private Provider<MediaRepository> mediaRepositoryProvider;

  private Provider<Context> contextProvider;

  private Provider<ContentResolver> getContentResolverProvider;

  private Provider<Executor> providesExecutorProvider;

  private Provider<File> getCacheDirProvider;

  private Provider<File> getStorageDirProvider;

  private Provider<VideoConverter> getVideoConverterProvider;

  private Provider<MediaCaptureRepository> getMediaCaptureRepositoryProvider;

  private DaggerMediaCaptureComponent(RepositoryModule repositoryModuleParam,
      LanmeZoComponent lanmeZoComponentParam, MediaComponent mediaComponentParam) {

    initialize(repositoryModuleParam, lanmeZoComponentParam, mediaComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Providers are assigned in dependency order. Each factory captures the providers it needs when
   * it is created, so a provider used before its field is set would be captured as null. The five
   * RepositoryModule bindings read Context through contextProvider.
   */
  private void initialize(final RepositoryModule repositoryModuleParam,
      final LanmeZoComponent lanmeZoComponentParam, final MediaComponent mediaComponentParam) {
    // These two adapters are not memoized, so every get() asks the parent component again.
    this.mediaRepositoryProvider = new com_lanmezo_pratik_repositories_media_di_MediaComponent_mediaRepository(mediaComponentParam);
    this.contextProvider = new com_lanmezo_core_di_LanmeZoComponent_context(lanmeZoComponentParam);
    // DoubleCheck makes the provider lazy and memoizing. The module method runs on the first
    // get(), and later calls from any thread return that same instance for the life of this
    // component.
    this.getContentResolverProvider = DoubleCheck.provider(RepositoryModule_GetContentResolverFactory.create(repositoryModuleParam, contextProvider));
    this.providesExecutorProvider = DoubleCheck.provider(RepositoryModule_ProvidesExecutorFactory.create(repositoryModuleParam, contextProvider));
    this.getCacheDirProvider = DoubleCheck.provider(RepositoryModule_GetCacheDirFactory.create(repositoryModuleParam, contextProvider));
    this.getStorageDirProvider = DoubleCheck.provider(RepositoryModule_GetStorageDirFactory.create(repositoryModuleParam, contextProvider));
    this.getVideoConverterProvider = DoubleCheck.provider(RepositoryModule_GetVideoConverterFactory.create(repositoryModuleParam, contextProvider));
    // The repository depends on the six providers above plus the MediaRepository from
    // MediaComponent, and is built only when the first fragment is injected.
    this.getMediaCaptureRepositoryProvider = DoubleCheck.provider(RepositoryModule_GetMediaCaptureRepositoryFactory.create(repositoryModuleParam, mediaRepositoryProvider, getContentResolverProvider, contextProvider, providesExecutorProvider, getCacheDirProvider, getStorageDirProvider, getVideoConverterProvider));
  }

  @Override
  public void inject(MediaCaptureFragment mediaCaptureFragment) {
    injectMediaCaptureFragment(mediaCaptureFragment);
  }

  /**
   * Sets viewModelFactory directly on the fragment and returns the same instance unchanged.
   */
  private MediaCaptureFragment injectMediaCaptureFragment(MediaCaptureFragment instance) {
    MediaCaptureFragment_MembersInjector.injectViewModelFactory(instance, mediaCaptureViewModelFactory());
    return instance;
  }

  /**
   * Each call creates a new use case, but getMediaCaptureRepositoryProvider returns the shared
   * repository. Two injected fragments therefore get distinct use cases over one repository.
   */
  private MediaCaptureUseCase mediaCaptureUseCase() {
    return new MediaCaptureUseCase(getMediaCaptureRepositoryProvider.get());
  }

  private MediaCaptureViewModel.Factory mediaCaptureViewModelFactory() {
    return new MediaCaptureViewModel.Factory(mediaCaptureUseCase());
  }

  /**
   * Collects the component's inputs. Each setter rejects null at once through checkNotNull, which
   * throws NullPointerException.
   */
  public static final class Builder {
    private RepositoryModule repositoryModule;

    private LanmeZoComponent lanmeZoComponent;

    private MediaComponent mediaComponent;

    private Builder() {
    }

    public Builder repositoryModule(RepositoryModule repositoryModuleParam) {
      this.repositoryModule = Preconditions.checkNotNull(repositoryModuleParam);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponentParam) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponentParam);
      return this;
    }

    public Builder mediaComponent(MediaComponent mediaComponentParam) {
      this.mediaComponent = Preconditions.checkNotNull(mediaComponentParam);
      return this;
    }

    /**
     * Only RepositoryModule is optional and defaults to a new instance. A missing LanmeZoComponent
     * or MediaComponent makes checkBuilderRequirement throw IllegalStateException naming the
     * absent class.
     */
    public MediaCaptureComponent build() {
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      Preconditions.checkBuilderRequirement(mediaComponent, MediaComponent.class);
      return new DaggerMediaCaptureComponent(repositoryModule, lanmeZoComponent, mediaComponent);
    }
  }

  /**
   * Adapts MediaComponent.mediaRepository() into a Provider so the repository factory can depend
   * on it.
   */
  public static final class com_lanmezo_pratik_repositories_media_di_MediaComponent_mediaRepository implements Provider<MediaRepository> {
    private final MediaComponent mediaComponent;

    public com_lanmezo_pratik_repositories_media_di_MediaComponent_mediaRepository(
        MediaComponent mediaComponent) {
      this.mediaComponent = mediaComponent;
    }

    @Override
    public MediaRepository get() {
      // checkNotNullFromComponent throws NullPointerException if the parent component returns
      // null, so null never reaches the repository.
      return Preconditions.checkNotNullFromComponent(mediaComponent.mediaRepository());
    }
  }

  public static final class com_lanmezo_core_di_LanmeZoComponent_context implements Provider<Context> {
    private final LanmeZoComponent lanmeZoComponent;

    public com_lanmezo_core_di_LanmeZoComponent_context(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = lanmeZoComponent;
    }

    @Override
    public Context get() {
      // Applies the same null check to the Context from LanmeZoComponent. Every module binding
      // that uses contextProvider fails here if that Context is null.
      return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
    }
  }
}
