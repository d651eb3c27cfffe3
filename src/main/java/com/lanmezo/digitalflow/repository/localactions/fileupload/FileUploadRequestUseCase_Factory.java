/*
 * Supplies FileUploadRequestUseCase objects to Dagger. The factory stores a Provider of
 * FileUploadRepository, and get resolves it and builds the use case through newInstance. Callers
 * that already have a repository can call newInstance themselves.
 */
package com.lanmezo.digitalflow.repository.localactions.fileupload;

import com.lanmezo.fileupload.FileUploadRepository;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class FileUploadRequestUseCase_Factory implements Factory<FileUploadRequestUseCase> {
  private final Provider<FileUploadRepository> fileUploadRepositoryProvider;

  // The provider is kept unchecked; if it is null, get throws a NullPointerException.
  public FileUploadRequestUseCase_Factory(
      Provider<FileUploadRepository> fileUploadRepositoryProvider) {
    this.fileUploadRepositoryProvider = fileUploadRepositoryProvider;
  }

  // Resolves on every call and keeps nothing, so each call returns a new use case.
  @Override
  public FileUploadRequestUseCase get() {
    return newInstance(fileUploadRepositoryProvider.get());
  }

  public static FileUploadRequestUseCase_Factory create(
      Provider<FileUploadRepository> fileUploadRepositoryProvider) {
    return new FileUploadRequestUseCase_Factory(fileUploadRepositoryProvider);
  }

  public static FileUploadRequestUseCase newInstance(
      FileUploadRepository fileUploadRepository) {
    return new FileUploadRequestUseCase(fileUploadRepository);
  }
}
