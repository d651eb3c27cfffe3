/*
 * Assembles the file-upload dependency chain behind fileUploadRepository. The parent component's
 * Context feeds the network handler, and the HTTP client feeds the remote API. Those two feed the
 * remote data source, which backs the repository. The Builder collects the module and the parent,
 * and the private constructor wires every provider once in initialize. Factories only store
 * providers, so no RepositoryModule method runs until the first fileUploadRepository call walks
 * the chain.
 */
package com.lanmezo.fileupload.di;

import android.content.Context;

import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.fileupload.FileUploadRepository;
import com.lanmezo.fileupload.datasource.remote.NetworkHandler;
import com.lanmezo.fileupload.datasource.remote.RemoteApi;
import com.lanmezo.fileupload.datasource.remote.RemoteDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Builds the file-upload graph from a RepositoryModule and a parent LanmeZoComponent. Every
 * binding except the Context is created at most once per component instance.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerFileUploadComponent implements FileUploadComponent {
  private final DaggerFileUploadComponent fileUploadComponent = this;

  private Provider<Context> contextProvider;

  private Provider<NetworkHandler> provideNetworkHandlerProvider;

  private Provider<OkHttpClient> provideOkHttpClientProvider;

  private Provider<RemoteApi> provideUploadMediaApiProvider;

  private Provider<FileUploadRepository> provideFileUploadResultRepositoryProvider;

  private Provider<RemoteDatasource> provideMediaRemoteDataSourceProvider;

  private DaggerFileUploadComponent(RepositoryModule repositoryModuleParam,
      LanmeZoComponent lanmeZoComponentParam) {

    // Wiring runs inside the constructor, so a built component already holds its complete provider
    // graph and needs no further setup call before use.
    initialize(repositoryModuleParam, lanmeZoComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final RepositoryModule repositoryModuleParam,
      final LanmeZoComponent lanmeZoComponentParam) {
    // Each get on this provider calls the parent's context() again, and a null result throws.
    this.contextProvider = new com_lanmezo_core_di_LanmeZoComponent_context(lanmeZoComponentParam);
    // Assignment order matters: each factory stores the Provider field it is handed, so a
    // dependency must be assigned before the line that passes it on, or the factory would capture
    // null.
    this.provideNetworkHandlerProvider = DoubleCheck.provider(RepositoryModule_ProvideNetworkHandlerFactory.create(repositoryModuleParam, contextProvider));
    this.provideOkHttpClientProvider = DoubleCheck.provider(RepositoryModule_ProvideOkHttpClientFactory.create(repositoryModuleParam));
    this.provideUploadMediaApiProvider = DoubleCheck.provider(RepositoryModule_ProvideUploadMediaApiFactory.create(repositoryModuleParam, provideOkHttpClientProvider));
    // Needs both the network handler and the API provider, which are assigned above it.
    this.provideMediaRemoteDataSourceProvider = DoubleCheck.provider(RepositoryModule_ProvideMediaRemoteDataSourceFactory.create(repositoryModuleParam, provideNetworkHandlerProvider, provideUploadMediaApiProvider));
    // Must come after the data source provider, which is why the fields are assigned in a
    // different order from their declarations.
    this.provideFileUploadResultRepositoryProvider = DoubleCheck.provider(RepositoryModule_ProvideFileUploadResultRepositoryFactory.create(repositoryModuleParam, provideMediaRemoteDataSourceProvider));
  }

  @Override
  public FileUploadRepository fileUploadRepository() {
    // The first call resolves repository, data source, network handler (then Context) and API
    // (then HTTP client) in turn, and later calls get the cached instance.
    return provideFileUploadResultRepositoryProvider.get();
  }

  public static final class Builder {
    private RepositoryModule repositoryModule;

    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder repositoryModule(RepositoryModule repositoryModule) {
      // A null argument throws here, at the setter, not later in build.
      this.repositoryModule = Preconditions.checkNotNull(repositoryModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public FileUploadComponent build() {
      // The module is optional and defaults to a new RepositoryModule, but the parent component is
      // required and build throws if it was never set.
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new DaggerFileUploadComponent(repositoryModule, lanmeZoComponent);
    }
  }

  public static final class com_lanmezo_core_di_LanmeZoComponent_context implements Provider<Context> {
    private final LanmeZoComponent lanmeZoComponent;

    public com_lanmezo_core_di_LanmeZoComponent_context(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = lanmeZoComponent;
    }

    @Override
    public Context get() {
      // Turns a null context from the parent into an immediate exception instead of passing null
      // to the network handler.
      return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
    }
  }
}
