/*
 * Assembles the DigitalFlowViewModel.Factory that inject() hands to DigitalFlowFragment through
 * its members injector. The factory takes sixteen use cases. Six are constructed with no
 * arguments; the rest come from chains of private methods that end in repositories or Android
 * services, built from the LanmeZoComponent Context or taken from MediaComponent and
 * FileUploadComponent. Builder is the entry point: it fills in missing modules with defaults and
 * refuses to build until all three parent components are set.
 */
package com.lanmezo.digitalflow.di;

import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;

import com.lanmezo.com.devicestorage.DeviceStorageRepositoryImpl;
import com.lanmezo.com.devicestorage.di.DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.digitalflow.repository.localactions.codesanner.CodeScannerRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageGetUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageHasUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageRemoveUseCase;
import com.lanmezo.digitalflow.repository.localactions.devicestorage.DeviceStorageSetUseCase;
import com.lanmezo.digitalflow.repository.localactions.fileupload.FileUploadRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.getmedia.GetMediaRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.gpslocation.GpsLocationRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.mediacapture.MediaCaptureResponseUseCase;
import com.lanmezo.digitalflow.repository.localactions.ocrcapture.OcrCaptureRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInBrowserRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.openurl.OpenUrlInWebViewRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.pushnotification.PushNotificationUseCase;
import com.lanmezo.digitalflow.repository.localactions.startcall.StartCallRequestUseCase;
import com.lanmezo.digitalflow.repository.localactions.systeminfo.SystemInfoUseCase;
import com.lanmezo.digitalflow.ui.DigitalFlowFragment;
import com.lanmezo.digitalflow.ui.DigitalFlowFragment_MembersInjector;
import com.lanmezo.digitalflow.ui.DigitalFlowViewModel;
import com.lanmezo.fileupload.di.FileUploadComponent;
import com.lanmezo.gpslocation.GpsRepositoryImpl;
import com.lanmezo.gpslocation.datasource.GpsDatasource;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideGmsLocationManagerFactory;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideLocationManagerFactory;
import com.lanmezo.gpslocation.di.Holder;
import com.lanmezo.pratik.repositories.media.di.MediaComponent;
import com.lanmezo.pushnotification.NotificationRepositoryImpl;
import com.lanmezo.pushnotification.datasource.NotificationLocalDatasourceImpl;
import com.lanmezo.pushnotification.di.PushNotificationModule;
import com.lanmezo.pushnotification.di.PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory;
import com.lanmezo.systeminfo.lib.SystemInfoRepository;
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule;
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory;
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule_ProvidePackageManagerFactory;
import com.lanmezo.systeminfo.lib.di.SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;

import markers.BuilderOverloadMarker;
import markers.ComponentConstructorMarker;

/**
 * Wires DigitalFlowFragment's dependencies from three modules and three parent components. Nothing
 * is scoped: every private provider method below creates new objects on each call, and the Context
 * is fetched from lanmeZoComponent each time it is needed.
 */
@DaggerGenerated
public final class DaggerDigitalFlowLibComponent implements DigitalFlowLibComponent {
  /**
   * Used by the PackageManager, GoogleApiAvailability and SystemInfoRepository providers, so all
   * three see the same module instance.
   */
  private final SystemInfoRepositoryModule systemInfoRepositoryModule;

  /**
   * Sole source of Context; each context() result passes through checkNotNullFromComponent, which
   * throws a NullPointerException if the parent returns null.
   */
  private final LanmeZoComponent lanmeZoComponent;

  private final PushNotificationModule pushNotificationModule;

  /**
   * Asked for mediaRepository() separately by the media capture response and get media use cases,
   * so it is called twice per injection.
   */
  private final MediaComponent mediaComponent;

  /**
   * Supplies the file upload repository and is consulted once per injection.
   */
  private final FileUploadComponent fileUploadComponent;

  /**
   * Consulted only to obtain the ContentResolver for GetMediaRequestUseCase.
   */
  private final DigitalFlowLibModule digitalFlowLibModule;

  private final DaggerDigitalFlowLibComponent digitalFlowLibComponent = this;

  /**
   * Stores the parts without checks; Builder.build does the null checks and the defaulting before
   * it calls this.
   */
  private DaggerDigitalFlowLibComponent(DigitalFlowLibModule digitalFlowLibModuleParam,
      SystemInfoRepositoryModule systemInfoRepositoryModuleParam,
      PushNotificationModule pushNotificationModuleParam,
      LanmeZoComponent lanmeZoComponentParam, MediaComponent mediaComponentParam,
      FileUploadComponent fileUploadComponentParam) {
    this.systemInfoRepositoryModule = systemInfoRepositoryModuleParam;
    this.lanmeZoComponent = lanmeZoComponentParam;
    this.pushNotificationModule = pushNotificationModuleParam;
    this.mediaComponent = mediaComponentParam;
    this.fileUploadComponent = fileUploadComponentParam;
    this.digitalFlowLibModule = digitalFlowLibModuleParam;
  }

  /**
   * The marker argument is ignored and only selects this overload. Callers that come through here
   * skip Builder's defaults and checks, so they must supply all six parts non-null.
   */
  public DaggerDigitalFlowLibComponent(DigitalFlowLibModule digitalFlowLibModuleParam,
      SystemInfoRepositoryModule systemInfoRepositoryModuleParam,
      PushNotificationModule pushNotificationModuleParam,
      LanmeZoComponent lanmeZoComponentParam, MediaComponent mediaComponentParam,
      FileUploadComponent fileUploadComponentParam, ComponentConstructorMarker marker) {
    this(digitalFlowLibModuleParam, systemInfoRepositoryModuleParam, pushNotificationModuleParam,
        lanmeZoComponentParam, mediaComponentParam, fileUploadComponentParam);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each call builds a whole new graph, so injecting the same fragment twice gives it a different
   * factory and different use cases.
   */
  @Override
  public void inject(DigitalFlowFragment fragment) {
    injectDigitalFlowFragment(fragment);
  }

  /**
   * The set, has, get and remove use cases each call deviceStorageRepositoryImpl() on their own,
   * so one injection creates four separate DeviceStorageRepositoryImpl objects and does four
   * preference lookups.
   */
  private DeviceStorageSetUseCase deviceStorageSetUseCase() {
    return new DeviceStorageSetUseCase(deviceStorageRepositoryImpl());
  }

  private DeviceStorageRepositoryImpl deviceStorageRepositoryImpl() {
    return new DeviceStorageRepositoryImpl(deviceStoragePreferencesSharedPreferences());
  }

  /**
   * The companion provide method takes no module instance, only the Context.
   */
  private SharedPreferences deviceStoragePreferencesSharedPreferences() {
    return DeviceStorageModule_Companion_ProvideDeviceStoragePreferencesFactory.provideDeviceStoragePreferences(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  /**
   * Holder and the LocationManager below are consumed only by gpsDatasource().
   */
  private Holder holder() {
    return GpsLocationModule_Companion_ProvideGmsLocationManagerFactory.provideGmsLocationManager(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  private LocationManager locationManager() {
    return GpsLocationModule_Companion_ProvideLocationManagerFactory.provideLocationManager(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  private PackageManager packageManager() {
    return SystemInfoRepositoryModule_ProvidePackageManagerFactory.providePackageManager(systemInfoRepositoryModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  /**
   * Kept apart from the device storage preferences: each comes from its own provide method.
   */
  private SharedPreferences pushNotificationPreferencesSharedPreferences() {
    return PushNotificationModule_ProvidePushNotificationSharedPreferenceFactory.providePushNotificationSharedPreference(pushNotificationModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  /**
   * Context is fetched twice here, once as a direct argument and once inside
   * pushNotificationPreferencesSharedPreferences().
   */
  private NotificationLocalDatasourceImpl notificationLocalDatasourceImpl() {
    return new NotificationLocalDatasourceImpl(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), pushNotificationPreferencesSharedPreferences());
  }

  private NotificationRepositoryImpl notificationRepositoryImpl() {
    return new NotificationRepositoryImpl(notificationLocalDatasourceImpl());
  }

  /**
   * Called twice per injection, once for the factory and once inside systemInfoUseCase(), so the
   * factory and SystemInfoUseCase hold separate notification chains.
   */
  private PushNotificationUseCase pushNotificationUseCase() {
    return new PushNotificationUseCase(notificationRepositoryImpl());
  }

  private ContentResolver contentResolver() {
    return DigitalFlowLibModule_ProvideContentResolverFactory.provideContentResolver(digitalFlowLibModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  /**
   * Arguments are matched by position, so they must stay in the order of the Factory constructor.
   * Java evaluates them left to right, so the system info chain is built first. One call reaches
   * lanmeZoComponent.context() fourteen times: four for system info, three for GPS, four for
   * device storage, one for the ContentResolver and two for push notification.
   */
  private DigitalFlowViewModel.Factory digitalFlowViewModelFactory() {
    return new DigitalFlowViewModel.Factory(systemInfoUseCase(), new MediaCaptureRequestUseCase(), mediaCaptureResponseUseCase(), gpsLocationRequestUseCase(), fileUploadRequestUseCase(), deviceStorageSetUseCase(), deviceStorageHasUseCase(), deviceStorageGetUseCase(), deviceStorageRemoveUseCase(), getMediaRequestUseCase(), new CodeScannerRequestUseCase(), new OpenUrlInBrowserRequestUseCase(), new OpenUrlInWebViewRequestUseCase(), new OcrCaptureRequestUseCase(), pushNotificationUseCase(), new StartCallRequestUseCase());
  }

  private DeviceStorageHasUseCase deviceStorageHasUseCase() {
    return new DeviceStorageHasUseCase(deviceStorageRepositoryImpl());
  }

  private DeviceStorageGetUseCase deviceStorageGetUseCase() {
    return new DeviceStorageGetUseCase(deviceStorageRepositoryImpl());
  }

  private DeviceStorageRemoveUseCase deviceStorageRemoveUseCase() {
    return new DeviceStorageRemoveUseCase(deviceStorageRepositoryImpl());
  }

  /**
   * Combines a ContentResolver from DigitalFlowLibModule with the repository from MediaComponent.
   */
  private GetMediaRequestUseCase getMediaRequestUseCase() {
    return new GetMediaRequestUseCase(contentResolver(), Preconditions.checkNotNullFromComponent(mediaComponent.mediaRepository()));
  }

  /**
   * The argument order Context, LocationManager, Holder follows the provide method's signature.
   * The Context is fetched once here and once inside each of the other two providers.
   */
  private GpsDatasource gpsDatasource() {
    return GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory.provideGpsLocationDataSource$GpsLocation_release(Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), locationManager(), holder());
  }

  private GpsRepositoryImpl gpsRepositoryImpl() {
    return new GpsRepositoryImpl(gpsDatasource());
  }

  private GpsLocationRequestUseCase gpsLocationRequestUseCase() {
    return new GpsLocationRequestUseCase(gpsRepositoryImpl());
  }

  /**
   * Requests the repository again rather than reusing the one given to getMediaRequestUseCase().
   */
  private MediaCaptureResponseUseCase mediaCaptureResponseUseCase() {
    return new MediaCaptureResponseUseCase(Preconditions.checkNotNullFromComponent(mediaComponent.mediaRepository()));
  }

  private FileUploadRequestUseCase fileUploadRequestUseCase() {
    return new FileUploadRequestUseCase(Preconditions.checkNotNullFromComponent(fileUploadComponent.fileUploadRepository()));
  }

  /**
   * GoogleApiAvailability comes from a provide method that needs only the module, not the Context.
   */
  private SystemInfoRepository systemInfoRepository() {
    return SystemInfoRepositoryModule_ProvideSystemInfoRepositoryFactory.provideSystemInfoRepository(systemInfoRepositoryModule, Preconditions.checkNotNullFromComponent(lanmeZoComponent.context()), SystemInfoRepositoryModule_ProvideGoogleApiAvailabilityFactory.provideGoogleApiAvailability(systemInfoRepositoryModule), packageManager());
  }

  /**
   * Builds its own PushNotificationUseCase rather than sharing the one passed to the factory.
   */
  private SystemInfoUseCase systemInfoUseCase() {
    return new SystemInfoUseCase(systemInfoRepository(), pushNotificationUseCase());
  }

  /**
   * inject() discards the returned instance; only the factory set on the fragment matters.
   */
  private DigitalFlowFragment injectDigitalFlowFragment(DigitalFlowFragment instance) {
    DigitalFlowFragment_MembersInjector.injectFactory(instance, digitalFlowViewModelFactory());
    return instance;
  }

  /**
   * Modules are optional and get defaults in build(); the three components are required. Setters
   * reject null at once through checkNotNull, so a null argument fails at the setter rather than
   * at build().
   */
  public static final class Builder {
    private DigitalFlowLibModule digitalFlowLibModule;

    private SystemInfoRepositoryModule systemInfoRepositoryModule;

    private PushNotificationModule pushNotificationModule;

    private LanmeZoComponent lanmeZoComponent;

    private MediaComponent mediaComponent;

    private FileUploadComponent fileUploadComponent;

    private Builder() {
    }

    /**
     * The marker is ignored, and this overload behaves exactly like the private constructor.
     */
    public Builder(BuilderOverloadMarker marker) {
      this();
    }

    public Builder digitalFlowLibModule(DigitalFlowLibModule digitalFlowLibModule) {
      this.digitalFlowLibModule = Preconditions.checkNotNull(digitalFlowLibModule);
      return this;
    }

    public Builder systemInfoRepositoryModule(
        SystemInfoRepositoryModule systemInfoRepositoryModule) {
      this.systemInfoRepositoryModule = Preconditions.checkNotNull(systemInfoRepositoryModule);
      return this;
    }

    public Builder pushNotificationModule(PushNotificationModule pushNotificationModule) {
      this.pushNotificationModule = Preconditions.checkNotNull(pushNotificationModule);
      return this;
    }

    /**
     * Required: build() throws if it is missing, and it supplies the Context that every Android
     * service provider in the component uses.
     */
    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponent) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponent);
      return this;
    }

    public Builder mediaComponent(MediaComponent mediaComponent) {
      this.mediaComponent = Preconditions.checkNotNull(mediaComponent);
      return this;
    }

    public Builder fileUploadComponent(FileUploadComponent fileUploadComponent) {
      this.fileUploadComponent = Preconditions.checkNotNull(fileUploadComponent);
      return this;
    }

    /**
     * For example, builder().lanmeZoComponent(core).mediaComponent(media).build() gets three
     * default modules but then throws IllegalStateException from the FileUploadComponent check.
     * Calling build() again makes a new component that shares the same module and parent
     * instances.
     */
    public DigitalFlowLibComponent build() {
      // Defaults come from no-arg constructors and replace only modules that were never set; a
      // module passed to a setter is kept.
      if (digitalFlowLibModule == null) {
        this.digitalFlowLibModule = new DigitalFlowLibModule();
      }
      if (systemInfoRepositoryModule == null) {
        this.systemInfoRepositoryModule = new SystemInfoRepositoryModule();
      }
      if (pushNotificationModule == null) {
        this.pushNotificationModule = new PushNotificationModule();
      }
      // The checks run in this order, so if several components are missing, the exception names
      // the first missing one in this sequence.
      Preconditions.checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      Preconditions.checkBuilderRequirement(mediaComponent, MediaComponent.class);
      Preconditions.checkBuilderRequirement(fileUploadComponent, FileUploadComponent.class);
      return new DaggerDigitalFlowLibComponent(digitalFlowLibModule, systemInfoRepositoryModule, pushNotificationModule, lanmeZoComponent, mediaComponent, fileUploadComponent);
    }
  }
}
