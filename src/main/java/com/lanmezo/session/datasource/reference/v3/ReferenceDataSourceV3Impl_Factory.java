/*
 * Dagger factory that builds a ReferenceDataSourceV3Impl from a ReferenceApiV3. get pulls an API
 * instance from the stored provider on each call and passes it to newInstance. The static create
 * wraps a provider, and newInstance constructs directly.
 */
package com.lanmezo.session.datasource.reference.v3;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

import javax.inject.Provider;

@DaggerGenerated
public final class ReferenceDataSourceV3Impl_Factory implements Factory<ReferenceDataSourceV3Impl> {
  private final Provider<ReferenceApiV3> referenceApiProvider;

  public ReferenceDataSourceV3Impl_Factory(Provider<ReferenceApiV3> referenceApiProvider) {
    this.referenceApiProvider = referenceApiProvider;
  }

  @Override
  public ReferenceDataSourceV3Impl get() {
    return newInstance(referenceApiProvider.get());
  }

  public static ReferenceDataSourceV3Impl_Factory create(
      Provider<ReferenceApiV3> referenceApiProvider) {
    return new ReferenceDataSourceV3Impl_Factory(referenceApiProvider);
  }

  public static ReferenceDataSourceV3Impl newInstance(ReferenceApiV3 referenceApi) {
    return new ReferenceDataSourceV3Impl(referenceApi);
  }
}
