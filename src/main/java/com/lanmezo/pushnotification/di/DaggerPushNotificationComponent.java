/*
 * Wires PushNotificationService by filling its notification repository field through inject. The
 * repository is built on a local data source that takes its context from the parent
 * LanmeZoComponent and its SharedPreferences from PushNotificationModule. Nothing is scoped or
 * cached, so each inject call builds a new repository, data source and preferences lookup.
 * Instances come only from the Builder, which must receive the parent component before build.
 */
package com.lanmezo.pushnotification.di;

import android.content.SharedPreferences;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.pushnotification.NotificationRepositoryImpl;
import com.lanmezo.pushnotification.datasource.NotificationLocalDatasourceImpl;
import com.lanmezo.pushnotification.service.PushNotificationService;
import com.lanmezo.pushnotification.service.PushNotificationService_MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

@DaggerGenerated
public final class DaggerPushNotificationComponent implements PushNotificationComponent {
  private final DaggerPushNotificationComponent pushNotificationComponent = this;

  private final LanmeZoComponent lanmeZoComponent;

  private final PushNotificationModule pushNotificationModule;

  private DaggerPushNotificationComponent(PushNotificationModule pushNotificationModuleParam,
      LanmeZoComponent lanmeZoComponentParam) {
    this.lanmeZoComponent = lanmeZoComponentParam;
    this.pushNotificationModule = pushNotificationModuleParam;
  }

  public static Builder builder() {
    return new Builder();
  }

  @CanIgnoreReturnValue
  private PushNotificationService injectPushNotificationService(
      PushNotificationService instance) {
    // The whole chain is built at this point: the repository first requests the data source, which
    // in turn requests the preferences.
    PushNotificationService_MembersInjector.injectNotificationRepository(instance, notificationRepositoryImpl());
    return instance;
  }

  private NotificationLocalDatasourceImpl notificationLocalDatasourceImpl() {
    // Asks the parent component for the context and throws NullPointerException if it returns
    // null. The preferences lookup fetches the context again on its own.
    return new NotificationLocalDatasourceImpl(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), pushNotificationPreferencesSharedPreferences());
  }

  private NotificationRepositoryImpl notificationRepositoryImpl() {
    return new NotificationRepositoryImpl(notificationLocalDatasourceImpl());
  }

  private SharedPreferences pushNotificationPreferencesSharedPreferences() {
    // Delegates to the static helper on the module factory, which calls the module method and
    // rejects a null result.
    return PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory.providePushNotificationSharedPreference(pushNotificationModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  @Override
  public void inject(PushNotificationService service) {
    injectPushNotificationService(service);
  }

  public static final class Builder {
    private PushNotificationModule pushNotificationModule;

    private LanmeZoComponent lanmeZoComponent;

    private Builder() {
    }

    public Builder pushNotificationModule(PushNotificationModule pushNotificationModule) {
      // Null arguments are rejected at this point rather than later in build.
      this.pushNotificationModule = Preconditions.checkNotNull(pushNotificationModule);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      // A null parent component is rejected here; a parent that was never set is caught in build
      // instead.
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    /**
     * The module is optional and defaults to a new instance. lanmeZoComponent is required, and
     * build() throws IllegalStateException if it was never set.
     */
    public PushNotificationComponent build() {
      if (pushNotificationModule == null) {
        this.pushNotificationModule = new PushNotificationModule();
      }
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      return new DaggerPushNotificationComponent(pushNotificationModule, lanmeZoComponent);
    }
  }
}
