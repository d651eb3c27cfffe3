/*
 * Dagger factory producing AnalyticsUploadDatasourceImpl from an AnalyticsUploadApi supplied by a
 * provider. The provider is read only when get runs, so creating the factory does not build the
 * API, and every get yields a new datasource.
 */
package com.lanmezo.analytics.datasource.analyticsupload;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsUploadDatasourceImpl_Factory implements Factory<AnalyticsUploadDatasourceImpl> {
  private final Provider<AnalyticsUploadApi> analyticsUploadApiProvider;

  public AnalyticsUploadDatasourceImpl_Factory(
      Provider<AnalyticsUploadApi> analyticsUploadApiProvider) {
    this.analyticsUploadApiProvider = analyticsUploadApiProvider;
  }

  @Override
  public AnalyticsUploadDatasourceImpl get() {
    return newInstance(analyticsUploadApiProvider.get());
  }

  public static AnalyticsUploadDatasourceImpl_Factory create(
      Provider<AnalyticsUploadApi> analyticsUploadApiProvider) {
    return new AnalyticsUploadDatasourceImpl_Factory(analyticsUploadApiProvider);
  }

  // Static construction path for callers that already hold an API instance and need no provider.
  public static AnalyticsUploadDatasourceImpl newInstance(
      AnalyticsUploadApi analyticsUploadApi) {
    return new AnalyticsUploadDatasourceImpl(analyticsUploadApi);
  }
}
