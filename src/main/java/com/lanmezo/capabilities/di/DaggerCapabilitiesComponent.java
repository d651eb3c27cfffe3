/*
 * Dagger component that builds a CapabilitiesRepository from a parent LanmeZoComponent. The
 * Builder must receive the parent before build(). The constructor then wires two providers: one
 * that reads the parent's context, and a memoized repository provider fed by that context and the
 * RtccDatasourceImpl factory. getCapabilitiesRepository() returns the same repository on every
 * call to a given component instance.
 */
package com.lanmezo.capabilities.di;

import android.content.Context;

import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasourceImpl_Factory;
import com.lanmezo.core.di.LanmeZoComponent;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

@DaggerGenerated
public final class DaggerCapabilitiesComponent implements CapabilitiesComponent {
  private Provider<Context> contextProvider;

  private Provider<CapabilitiesRepository> provideCapabilitiesRepositories$capabilities_releaseProvider;

  private final DaggerCapabilitiesComponent capabilitiesComponent = this;

  private DaggerCapabilitiesComponent(LanmeZoComponent lanmeZoComponentParam) {

    initialize(lanmeZoComponentParam);

  }

  public static Builder builder() {
    return new Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final LanmeZoComponent lanmeZoComponentParam) {
    this.contextProvider = new com_lanmezo_core_di_LanmeZoComponent_context(lanmeZoComponentParam);
    // DoubleCheck makes the repository, and the datasource passed into it, get created on the
    // first get() and reused after that. The raw Provider cast lets the RtccDatasourceImpl factory
    // stand where an RtccDatasource provider is expected.
    this.provideCapabilitiesRepositories$capabilities_releaseProvider = DoubleCheck.provider(CapabilitiesModule_Companion_ProvideCapabilitiesRepositories$capabilities_releaseFactory.create(contextProvider, (Provider) RtccDatasourceImpl_Factory.create()));

  }

  @Override
  public CapabilitiesRepository getCapabilitiesRepository() {
    return provideCapabilitiesRepositories$capabilities_releaseProvider.get();
  }

  public static final class com_lanmezo_core_di_LanmeZoComponent_context implements Provider<Context> {
    private final LanmeZoComponent lanmeZoComponent;

    public com_lanmezo_core_di_LanmeZoComponent_context(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = lanmeZoComponent;
    }

    @Override
    public Context get() {
      // Reads the parent's context on each call and throws if the parent returns null.
      return Preconditions.checkNotNullFromComponent(lanmeZoComponent.context());
    }
  }

  public static final class Builder {
    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      // A null parent is rejected here, at once, instead of at build().
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public CapabilitiesComponent build() {
      // build() throws IllegalStateException if lanmeZoComponent was never set. No default
      // exists for it.
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new DaggerCapabilitiesComponent(lanmeZoComponent);
    }
  }
}
