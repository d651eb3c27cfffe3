/*
 * Dagger factory that makes a new FileUploadRepositoryImpl on every get, using the
 * RemoteDatasource taken from its provider. newInstance lets generated code build the repository
 * directly from a ready dependency.
 */
package com.lanmezo.fileupload;

import com.lanmezo.fileupload.datasource.remote.RemoteDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class FileUploadRepositoryImpl_Factory implements Factory<FileUploadRepositoryImpl> {
  private final Provider<RemoteDatasource> remoteDatasourceProvider;

  public FileUploadRepositoryImpl_Factory(Provider<RemoteDatasource> remoteDatasourceProvider) {
    this.remoteDatasourceProvider = remoteDatasourceProvider;
  }

  @Override
  public FileUploadRepositoryImpl get() {
    // There is no caching, so each call resolves the data source and constructs a new repository.
    return newInstance(remoteDatasourceProvider.get());
  }

  public static FileUploadRepositoryImpl_Factory create(
      Provider<RemoteDatasource> remoteDatasourceProvider) {
    return new FileUploadRepositoryImpl_Factory(remoteDatasourceProvider);
  }

  public static FileUploadRepositoryImpl newInstance(RemoteDatasource remoteDatasource) {
    return new FileUploadRepositoryImpl(remoteDatasource);
  }
}
