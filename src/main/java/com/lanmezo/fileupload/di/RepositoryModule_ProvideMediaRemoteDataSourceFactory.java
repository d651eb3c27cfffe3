/*
 * Produces a RemoteDatasource by asking one provider for a NetworkHandler and another for a
 * RemoteApi on every get, then passing both to the module's provideMediaRemoteDataSource. The
 * static method lets a caller that already holds both objects bypass the providers. Both paths
 * reject a null result.
 */
package com.lanmezo.fileupload.di;

import com.lanmezo.fileupload.datasource.remote.NetworkHandler;
import com.lanmezo.fileupload.datasource.remote.RemoteApi;
import com.lanmezo.fileupload.datasource.remote.RemoteDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RepositoryModule_ProvideMediaRemoteDataSourceFactory implements Factory<RemoteDatasource> {
  private final RepositoryModule module;

  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<RemoteApi> remoteApiProvider;

  public RepositoryModule_ProvideMediaRemoteDataSourceFactory(RepositoryModule module,
      Provider<NetworkHandler> networkHandlerProvider, Provider<RemoteApi> remoteApiProvider) {
    this.module = module;
    this.networkHandlerProvider = networkHandlerProvider;
    this.remoteApiProvider = remoteApiProvider;
  }

  public static RepositoryModule_ProvideMediaRemoteDataSourceFactory create(RepositoryModule module,
      Provider<NetworkHandler> networkHandlerProvider, Provider<RemoteApi> remoteApiProvider) {
    return new RepositoryModule_ProvideMediaRemoteDataSourceFactory(module, networkHandlerProvider, remoteApiProvider);
  }

  public static RemoteDatasource provideMediaRemoteDataSource(RepositoryModule instance,
      NetworkHandler networkHandler, RemoteApi remoteApi) {
    // A null from provideMediaRemoteDataSource becomes an exception here, so get never returns
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideMediaRemoteDataSource(networkHandler, remoteApi));
  }

  @Override
  public RemoteDatasource get() {
    // Java evaluates arguments left to right, so the network handler provider is asked before the
    // API provider each time.
    return provideMediaRemoteDataSource(module, networkHandlerProvider.get(), remoteApiProvider.get());
  }
}
