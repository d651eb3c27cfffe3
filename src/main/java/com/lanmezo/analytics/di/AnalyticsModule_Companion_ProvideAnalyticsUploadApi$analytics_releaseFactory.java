/*
 * Stateless Dagger factory for the upload API, which comes from a static provides method on the
 * module's companion. The single shared factory instance sits in a holder class and is created
 * when InstanceHolder is first accessed.
 */
package com.lanmezo.analytics.di;

import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadApi;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory implements Factory<AnalyticsUploadApi> {
  @Override
  public AnalyticsUploadApi get() {
    return provideAnalyticsUploadApi$analytics_release();
  }

  public static AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory create(
      ) {
    return InstanceHolder.INSTANCE;
  }

  public static AnalyticsUploadApi provideAnalyticsUploadApi$analytics_release() {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // callers never receive a null API.
    return Preconditions.checkNotNullFromProvides(AnalyticsModule.Companion.provideAnalyticsUploadApi$analytics_release());
  }

  public static final class InstanceHolder {
    private static final AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory INSTANCE = new AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory();

    private InstanceHolder() {}
  }
}
