/*
 * Dagger factory that builds a SessionRepositoryImpl from a ReferenceDataSource. get pulls a data
 * source from the stored provider and passes it to newInstance. The static create wraps a
 * provider, and newInstance constructs directly from a ready data source.
 */
package com.lanmezo.session;

import com.lanmezo.session.datasource.reference.ReferenceDataSource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class SessionRepositoryImpl_Factory implements Factory<SessionRepositoryImpl> {
  private final Provider<ReferenceDataSource> referenceDataSourceProvider;

  public SessionRepositoryImpl_Factory(
      Provider<ReferenceDataSource> referenceDataSourceProvider) {
    this.referenceDataSourceProvider = referenceDataSourceProvider;
  }

  @Override
  public SessionRepositoryImpl get() {
    // The provider is asked again on each call, and each call returns a new repository.
    return newInstance(referenceDataSourceProvider.get());
  }

  public static SessionRepositoryImpl_Factory create(
      Provider<ReferenceDataSource> referenceDataSourceProvider) {
    return new SessionRepositoryImpl_Factory(referenceDataSourceProvider);
  }

  public static SessionRepositoryImpl newInstance(ReferenceDataSource referenceDataSource) {
    return new SessionRepositoryImpl(referenceDataSource);
  }
}
