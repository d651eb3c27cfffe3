/*
 * Injects an analytics repository into Rtcc. Each inject builds a new chain: the upload API from
 * the analytics module, then the upload data source around it, then the repository around that.
 * The repository is written into Rtcc with Rtcc_MembersInjector's static method. Nothing here is
 * scoped or cached, so two inject calls build two separate repositories.
 */
package net.midanex.sdk.di;

import com.lanmezo.analytics.AnalyticsRepositoryImpl;
import com.lanmezo.analytics.AnalyticsRepositoryImpl_Factory;
import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadDatasourceImpl;
import com.lanmezo.analytics.datasource.analyticsupload.AnalyticsUploadDatasourceImpl_Factory;
import com.lanmezo.analytics.di.AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory;

import dagger.internal.DaggerGenerated;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.Rtcc_MembersInjector;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerRtccComponent implements RtccComponent {

  private DaggerRtccComponent() {
  }

  public static RtccComponent create() {
    return new DaggerRtccComponent();
  }

  private AnalyticsUploadDatasourceImpl analyticsUploadDatasourceImpl() {
    // A new data source is built each time a repository is built.
    return AnalyticsUploadDatasourceImpl_Factory.newInstance(AnalyticsModule_Companion_ProvideAnalyticsUploadApi$analytics_releaseFactory.provideAnalyticsUploadApi$analytics_release());
  }

  private AnalyticsRepositoryImpl analyticsRepositoryImpl() {
    return AnalyticsRepositoryImpl_Factory.newInstance(analyticsUploadDatasourceImpl());
  }

  @Override
  public void inject(Rtcc rtcc) {
    injectRtcc(rtcc);
  }

  private Rtcc injectRtcc(Rtcc instance) {
    // Builds the repository directly instead of through a Provider.
    Rtcc_MembersInjector.injectAnalyticsRepository(instance, analyticsRepositoryImpl());
    return instance;
  }
}
