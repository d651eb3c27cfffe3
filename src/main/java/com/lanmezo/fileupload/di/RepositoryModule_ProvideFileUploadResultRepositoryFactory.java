/*
 * Supplies a FileUploadRepository by taking a RemoteDatasource from the stored provider and
 * passing it to the module's provideFileUploadResultRepository. Nothing is cached here, so each
 * get builds a new repository unless a caching wrapper sits in front, as DoubleCheck does in the
 * upload component.
 */
package com.lanmezo.fileupload.di;

import com.lanmezo.fileupload.FileUploadRepository;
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
public final class RepositoryModule_ProvideFileUploadResultRepositoryFactory implements Factory<FileUploadRepository> {
  private final RepositoryModule module;

  private final Provider<RemoteDatasource> remoteDatasourceProvider;

  public RepositoryModule_ProvideFileUploadResultRepositoryFactory(RepositoryModule module,
      Provider<RemoteDatasource> remoteDatasourceProvider) {
    this.module = module;
    this.remoteDatasourceProvider = remoteDatasourceProvider;
  }

  public static RepositoryModule_ProvideFileUploadResultRepositoryFactory create(
      RepositoryModule module, Provider<RemoteDatasource> remoteDatasourceProvider) {
    return new RepositoryModule_ProvideFileUploadResultRepositoryFactory(module, remoteDatasourceProvider);
  }

  public static FileUploadRepository provideFileUploadResultRepository(
      RepositoryModule instance, RemoteDatasource remoteDatasource) {
    // If the module method returns null, this throws at once rather than handing null to callers.
    return Preconditions.checkNotNullFromProvides(instance.provideFileUploadResultRepository(remoteDatasource));
  }

  @Override
  public FileUploadRepository get() {
    // The data source, and with it its whole chain, is resolved before the module method is
    // called.
    return provideFileUploadResultRepository(module, remoteDatasourceProvider.get());
  }
}
