/*
 * Sets Rtcc's analyticsRepository field. injectMembers takes a value from the provider each time
 * it runs. The static injectAnalyticsRepository writes a given value with no provider, and that is
 * how the component in the di package uses it.
 */
package net.midanex.sdk;

import com.lanmezo.analytics.AnalyticsRepository;

import dagger.MembersInjector;
import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class Rtcc_MembersInjector implements MembersInjector<Rtcc> {
  private final Provider<AnalyticsRepository> analyticsRepositoryProvider;

  public Rtcc_MembersInjector(Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    this.analyticsRepositoryProvider = analyticsRepositoryProvider;
  }

  public static MembersInjector<Rtcc> create(
      Provider<AnalyticsRepository> analyticsRepositoryProvider) {
    return new Rtcc_MembersInjector(analyticsRepositoryProvider);
  }

  @Override
  public void injectMembers(Rtcc instance) {
    // The provider is asked on every injection, so whether two Rtcc instances share one repository
    // depends on that provider.
    injectAnalyticsRepository(instance, analyticsRepositoryProvider.get());
  }

  @InjectedFieldSignature("net.midanex.sdk.Rtcc.analyticsRepository")
  public static void injectAnalyticsRepository(Rtcc instance,
      AnalyticsRepository analyticsRepository) {
    // This is a direct field write, so Rtcc must keep this field visible to its package.
    instance.analyticsRepository = analyticsRepository;
  }
}
