/*
 * Root component that turns an Application into a Context for child components. Callers get a
 * Factory from factory(), and its create() checks the Application for null and pairs it with a new
 * CoreModule. After that, context() runs the module's provideContext on every call and caches
 * nothing.
 */
package com.lanmezo.core.di;

import android.app.Application;
import android.content.Context;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerLanmeZoComponent implements LanmeZoComponent {
  private final Application application;

  private final CoreModule coreModule;

  private final DaggerLanmeZoComponent lanmeZoComponent = this;

  private DaggerLanmeZoComponent(CoreModule coreModuleParam, Application applicationParam) {
    this.coreModule = coreModuleParam;
    this.application = applicationParam;
  }

  public DaggerLanmeZoComponent(CoreModule coreModuleParam, Application applicationParam,
      ComponentOverloadMarker marker) {
    this(coreModuleParam, applicationParam);
  }

  public static LanmeZoComponent.Factory factory() {
    return new Factory();
  }

  @Override
  public Context context() {
    return CoreModule_ProvideContextFactory.provideContext(coreModule, application);
  }

  public static final class Factory implements LanmeZoComponent.Factory {
    private Factory() {
    }

    public Factory(FactoryOverloadMarker marker) {
      this();
    }

    @Override
    public LanmeZoComponent create(Application application) {
      Preconditions.checkNotNull(application);
      // Each create call makes its own component and CoreModule, so two calls share nothing but
      // the Application.
      return new DaggerLanmeZoComponent(new CoreModule(), application);
    }
  }
}
