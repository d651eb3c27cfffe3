/*
 * Dagger factory that builds a new AnalyticsRepositoryImpl on every get call, taking the upload
 * datasource from its provider at that moment rather than at construction. create and newInstance
 * let generated components obtain the factory or build an instance directly.
 */
package com.lanmezo.analytics;

import com.lanmezo.analytics.datasource.AnalyticsUploadDatasource;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsRepositoryImpl_Factory implements Factory<AnalyticsRepositoryImpl> {
  private final Provider<AnalyticsUploadDatasource> analyticsUploadDatasourceProvider;

  public AnalyticsRepositoryImpl_Factory(
      Provider<AnalyticsUploadDatasource> analyticsUploadDatasourceProvider) {
    this.analyticsUploadDatasourceProvider = analyticsUploadDatasourceProvider;
  }

  @Override
  public AnalyticsRepositoryImpl get() {
    // Nothing is cached here: each call reads the provider and constructs a fresh repository, so
    // any sharing depends on the provider.
    return newInstance(analyticsUploadDatasourceProvider.get());
  }

  public static AnalyticsRepositoryImpl_Factory create(
      Provider<AnalyticsUploadDatasource> analyticsUploadDatasourceProvider) {
    return new AnalyticsRepositoryImpl_Factory(analyticsUploadDatasourceProvider);
  }

  public static AnalyticsRepositoryImpl newInstance(
      AnalyticsUploadDatasource analyticsUploadDatasource) {
    return new AnalyticsRepositoryImpl(analyticsUploadDatasource);
  }
}
