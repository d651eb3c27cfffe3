/*
 * Dagger factory for RtccDatasourceImpl, which needs no dependencies. get() and newInstance() each
 * return a new instance, while create() returns one shared factory.
 */
package com.lanmezo.capabilities.datasource.rtcc;

import dagger.internal.DaggerGenerated;
import dagger.internal.Factory;

@DaggerGenerated
public final class RtccDatasourceImpl_Factory implements Factory<RtccDatasourceImpl> {
  @Override
  public RtccDatasourceImpl get() {
    return newInstance();
  }

  public static RtccDatasourceImpl_Factory create() {
    return InstanceHolder.instance();
  }

  public static RtccDatasourceImpl newInstance() {
    return new RtccDatasourceImpl();
  }

  public static final class InstanceHolder {
    /**
     * The nested holder class is initialized on first access, so the shared factory is built only
     * when create() is first called.
     */
    private static final RtccDatasourceImpl_Factory INSTANCE = new RtccDatasourceImpl_Factory();

    private InstanceHolder() {
    }

    public static RtccDatasourceImpl_Factory instance() {
      return INSTANCE;
    }
  }
}
