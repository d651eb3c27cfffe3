/*
 * Dagger factory that builds a new RemoteDataSourceImpl on every get from a NetworkHandler and a
 * RemoteApi. Both come from their providers at call time. The static create and newInstance give
 * generated code a factory or a direct constructor call.
 */
package com.lanmezo.fileupload.datasource.remote;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class RemoteDataSourceImpl_Factory implements Factory<RemoteDataSourceImpl> {
  private final Provider<NetworkHandler> networkHandlerProvider;

  private final Provider<RemoteApi> remoteApiProvider;

  public RemoteDataSourceImpl_Factory(Provider<NetworkHandler> networkHandlerProvider,
      Provider<RemoteApi> remoteApiProvider) {
    this.networkHandlerProvider = networkHandlerProvider;
    this.remoteApiProvider = remoteApiProvider;
  }

  @Override
  public RemoteDataSourceImpl get() {
    // Resolves the network handler first and the API second, in constructor argument order, on
    // every call.
    return newInstance(networkHandlerProvider.get(), remoteApiProvider.get());
  }

  public static RemoteDataSourceImpl_Factory create(
      Provider<NetworkHandler> networkHandlerProvider, Provider<RemoteApi> remoteApiProvider) {
    return new RemoteDataSourceImpl_Factory(networkHandlerProvider, remoteApiProvider);
  }

  public static RemoteDataSourceImpl newInstance(NetworkHandler networkHandler,
      RemoteApi remoteApi) {
    return new RemoteDataSourceImpl(networkHandler, remoteApi);
  }
}
