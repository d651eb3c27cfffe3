/*
 * Builds and holds the SDK's object graph. A builder collects two modules and two outer
 * components, and the resulting component does two jobs: it hands out values cached for its own
 * lifetime (application context, two Rx schedulers, a NetworkConnector), and it fills fields of
 * SDK objects through its inject methods. Repositories for sessions, agent sessions and GPS are
 * assembled anew on every request by chaining private factory methods. Call-scoped and
 * reference-scoped subcomponents are created through their own builders, keep a back-reference to
 * this component to reuse its providers and factory methods, and cache their own annotation,
 * coordinator or live-translation objects. Providers must be assigned in initialize before any
 * subcomponent factory captures them.
 */
package com.lanmezo.universal.di;

import static dagger.internal.Preconditions.checkBuilderRequirement;
import static dagger.internal.Preconditions.checkNotNullFromComponent;

import android.content.Context;
import android.location.LocationManager;
import android.view.ViewGroup;

import com.google.errorprone.annotations.CanIgnoreReturnValue;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper;
import com.lanmezo.analyticsagentsession.AnalyticsAgentSessionRepositoryImpl;
import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionDataSourceV3Impl;
import com.lanmezo.analyticsagentsession.datasource.agentsession.AgentSessionsApi;
import com.lanmezo.analyticsagentsession.di.AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory;
import com.lanmezo.capabilities.di.CapabilitiesComponent;
import com.lanmezo.core.di.LanmeZoComponent;
import com.lanmezo.gpslocation.GpsRepositoryImpl;
import com.lanmezo.gpslocation.datasource.GpsDatasource;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideGmsLocationManagerFactory;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory;
import com.lanmezo.gpslocation.di.GpsLocationModule_Companion_ProvideLocationManagerFactory;
import com.lanmezo.gpslocation.di.Holder;
import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.httpclient.di.HttpClientModule_ProvideRetrofitFactory;
import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.session.Reference;
import com.lanmezo.session.SessionRepositoryImpl;
import com.lanmezo.session.datasource.reference.v3.ReferenceApiV3;
import com.lanmezo.session.datasource.reference.v3.ReferenceDataSourceV3Impl;
import com.lanmezo.session.di.SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory;
import com.lanmezo.universal.CallComponent;
import com.lanmezo.universal.CallComponent_Module_AdvancedAnnotationsApiFactory;
import com.lanmezo.universal.CallComponent_Module_AdvancedAnnotationsContainerFactory;
import com.lanmezo.universal.CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory;
import com.lanmezo.universal.CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory;
import com.lanmezo.universal.CallCoordinatorImpl;
import com.lanmezo.universal.ReferenceComponent;
import com.lanmezo.universal.ReferenceComponent_Module_ProvideLiveTranslationApiFactory;
import com.lanmezo.universal.ar.UniversalAr;
import com.lanmezo.universal.ar.UniversalAr_MembersInjector;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.ui.CallActivity_MembersInjector;
import com.lanmezo.universal.internal.ui.CallViewModel;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay;
import com.lanmezo.universal.internal.ui.ScreenCastOverlay_MembersInjector;
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView;
import com.lanmezo.universal.internal.view.MyScreenshareConsumerView_MembersInjector;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView;
import com.lanmezo.universal.internal.view.MyScreenshareProducerWebView_MembersInjector;
import com.lanmezo.universal.internal.view.MyVideoConsumerView;
import com.lanmezo.universal.internal.view.MyVideoConsumerView_MembersInjector;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView_MembersInjector;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper;
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper_MembersInjector;
import com.lanmezo.universal.internal.view.ProgressivexImageView;
import com.lanmezo.universal.internal.view.ProgressivexImageView_MembersInjector;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep;
import com.lanmezo.universal.scenario.steps.AgentUsecaseStep_MembersInjector;
import com.lanmezo.universal.scenario.steps.CallStep;
import com.lanmezo.universal.scenario.steps.CallStep_MembersInjector;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep;
import com.lanmezo.universal.scenario.steps.FetchReferenceStep_MembersInjector;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Implements SdkComponent in two ways: cached providers for values that live as long as this
 * component, and plain private methods that construct a new object graph on every call. The nested
 * Impl classes are the subcomponents, and the nested builders check their inputs before
 * constructing anything.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast",
    "deprecation",
    "nullness:initialization.field.uninitialized"
})
public final class DaggerSdkComponent implements SdkComponent {
  // Source of the capabilities repository for every inject method here and in CallComponentImpl;
  // it is asked again on each injection and never cached in this class.
  private final CapabilitiesComponent capabilitiesComponent;

  // Self-reference handed to subcomponent builders so they can reach this component's private
  // providers and factory methods.
  private final DaggerSdkComponent sdkComponent = this;

  // Supplies the context for Retrofit, location services and the annotation API; every read goes
  // through checkNotNullFromComponent.
  private final LanmeZoComponent lanmeZoComponent;

  // Wrapped by DoubleCheck in initialize, so getApplicationContext() returns the same SdkModule
  // context for this component's whole lifetime.
  private Provider<Context> provideApplicationContext$sdk_installedReleaseProvider;

  private Provider<Scheduler> provideRxJava2PostExecutionScheduler$sdk_installedReleaseProvider;

  private Provider<Scheduler> provideRxJava2ExecutionScheduler$sdk_installedReleaseProvider;

  // Also read directly by both subcomponents, so every ReferenceComponentImpl and
  // CallComponentImpl built from this component shares one NetworkConnector instance.
  private Provider<NetworkConnector> provideNetworkConnectorProvider;

  // Passed as a Provider into the advanced annotations factory in CallComponentImpl, so the
  // context is fetched when that factory runs, not when this field is set.
  private Provider<Context> contextProvider;

  // Kept as a field, unlike SdkModule, because retrofit() passes it to the Retrofit factory on
  // every call after construction; SdkModule is only needed once, to create the cached factories.
  private final HttpClientModule httpClientModule;

  // Private, so instances come only from Builder.build(), which has already rejected any missing
  // argument. The three fields are stored before initialize runs, although initialize itself reads
  // only its parameters.
  private DaggerSdkComponent(SdkModule sdkModuleParam, HttpClientModule httpClientModuleParam,
      LanmeZoComponent lanmeZoComponentParam,
      CapabilitiesComponent capabilitiesComponentParam) {
    this.capabilitiesComponent = capabilitiesComponentParam;
    this.httpClientModule = httpClientModuleParam;
    this.lanmeZoComponent = lanmeZoComponentParam;

    initialize(sdkModuleParam, httpClientModuleParam, lanmeZoComponentParam, capabilitiesComponentParam);

  }

  // Wraps a new data source around agentSessionsApi(); nothing in this chain is cached, so each
  // call repeats the whole retrofit() step.
  private AgentSessionDataSourceV3Impl agentSessionDataSourceV3Impl() {
    return new AgentSessionDataSourceV3Impl(agentSessionsApi());
  }

  // The analytics module factory creates the API from the result of a new retrofit() call each
  // time.
  private AgentSessionsApi agentSessionsApi() {
    return AnalyticsAgentSessionModule_Companion_ProvideAgentSessionsApi$analyticsagentsession_releaseFactory.provideAgentSessionsApi$analyticsagentsession_release(retrofit());
  }

  // Top of the agent-session chain: one call runs retrofit(), then agentSessionsApi(), then the
  // data source constructor, then this repository's constructor.
  private AnalyticsAgentSessionRepositoryImpl analyticsAgentSessionRepositoryImpl() {
    return new AnalyticsAgentSessionRepositoryImpl(agentSessionDataSourceV3Impl());
  }

  // Entry point for creating the component; each call returns a new, empty Builder.
  public static Builder builder() {
    return new Builder();
  }

  // Each call reads the LanmeZoComponent context three times: here, in locationManager() and in
  // holder(). It builds a fresh LocationManager lookup and Holder, and any null context throws
  // NullPointerException.
  private GpsDatasource gpsDatasource() {
    return GpsLocationModule_Companion_ProvideGpsLocationDataSource$GpsLocation_releaseFactory.provideGpsLocationDataSource$GpsLocation_release(checkNotNullFromComponent(lanmeZoComponent.context()), locationManager(), holder());
  }

  // A new repository per call; CallStep injection and CallViewModel.Factory each get their own
  // instance, each over its own gpsDatasource() call.
  private GpsRepositoryImpl gpsRepositoryImpl() {
    return new GpsRepositoryImpl(gpsDatasource());
  }

  // Called once per gpsDatasource() call; the resulting Holder is handed straight to the GPS data
  // source factory.
  private Holder holder() {
    return GpsLocationModule_Companion_ProvideGmsLocationManagerFactory.provideGmsLocationManager(checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  // Runs once, from the constructor. Each cached provider wraps a factory over the same SdkModule,
  // and DoubleCheck makes the first get() create the value and every later get() return it, with
  // creation synchronized across threads. These fields must be set here, before any subcomponent
  // exists, because subcomponent factories capture the provider objects themselves when they are
  // created.
  private void initialize(final SdkModule sdkModuleParam, final HttpClientModule httpClientModuleParam,
      final LanmeZoComponent lanmeZoComponentParam,
      final CapabilitiesComponent capabilitiesComponentParam) {
    this.provideApplicationContext$sdk_installedReleaseProvider = DoubleCheck.provider(SdkModule_ProvideApplicationContext$sdk_installedReleaseFactory.create(sdkModuleParam));
    this.provideRxJava2PostExecutionScheduler$sdk_installedReleaseProvider = DoubleCheck.provider(SdkModule_ProvideRxJava2PostExecutionScheduler$sdk_installedReleaseFactory.create(sdkModuleParam));
    this.provideRxJava2ExecutionScheduler$sdk_installedReleaseProvider = DoubleCheck.provider(SdkModule_ProvideRxJava2ExecutionScheduler$sdk_installedReleaseFactory.create(sdkModuleParam));
    this.provideNetworkConnectorProvider = DoubleCheck.provider(SdkModule_ProvideNetworkConnectorFactory.create(sdkModuleParam));
    // This context is not cached. Each get() asks the LanmeZoComponent again and throws
    // NullPointerException if it returns null. It is a different source from the SdkModule context
    // behind getApplicationContext().
    this.contextProvider = new LanmeZoComponentContextProvider(lanmeZoComponentParam);
  }

  // Gives the step a fresh AnalyticsAgentSessionRepositoryImpl; injecting two steps yields two
  // independent repositories, each with its own retrofit() call.
  @CanIgnoreReturnValue
  private AgentUsecaseStep injectAgentUsecaseStep(AgentUsecaseStep instance) {
    AgentUsecaseStep_MembersInjector.injectAnalyticsAgentSessionRepository(instance, analyticsAgentSessionRepositoryImpl());
    return instance;
  }

  // Same pattern for sessions: each injection runs retrofit(), referenceApiV3(), the data source
  // constructor and a new SessionRepositoryImpl.
  @CanIgnoreReturnValue
  private FetchReferenceStep injectFetchReferenceStep(FetchReferenceStep instance) {
    FetchReferenceStep_MembersInjector.injectSessionRepository(instance, sessionRepositoryImpl());
    return instance;
  }

  // Only the capabilities repository is set. CallComponentImpl has an inject method for this view
  // type that sets the same field the same way.
  @CanIgnoreReturnValue
  private MyScreenshareConsumerView injectMyScreenshareConsumerView(
      MyScreenshareConsumerView instance) {
    MyScreenshareConsumerView_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(capabilitiesComponent.getCapabilitiesRepository()));
    return instance;
  }

  // Matches the CallComponentImpl version; a null repository from CapabilitiesComponent throws
  // NullPointerException before the field is written.
  @CanIgnoreReturnValue
  private ScreenCastOverlay injectScreenCastOverlay(ScreenCastOverlay instance) {
    ScreenCastOverlay_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(capabilitiesComponent.getCapabilitiesRepository()));
    return instance;
  }

  // UniversalAr receives only the capabilities repository from this component.
  @CanIgnoreReturnValue
  private UniversalAr injectUniversalAr(UniversalAr instance) {
    UniversalAr_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(capabilitiesComponent.getCapabilitiesRepository()));
    return instance;
  }

  // Only gpsDatasource() calls this.
  private LocationManager locationManager() {
    return GpsLocationModule_Companion_ProvideLocationManagerFactory.provideLocationManager(checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  // Created by the session module factory from a new retrofit() call; see sessionRepositoryImpl()
  // for the full chain.
  private ReferenceApiV3 referenceApiV3() {
    return SessionModule_Companion_ProvideReferenceApiV3$session_releaseFactory.provideReferenceApiV3$session_release(retrofit());
  }

  private ReferenceDataSourceV3Impl referenceDataSourceV3Impl() {
    return new ReferenceDataSourceV3Impl(referenceApiV3());
  }

  // Shared root of both the session and agent-session chains. It is unscoped, so every caller
  // triggers a new provideRetrofit call with the stored HttpClientModule and the LanmeZoComponent
  // context, and a null context throws NullPointerException here.
  private Retrofit retrofit() {
    return HttpClientModule_ProvideRetrofitFactory.provideRetrofit(httpClientModule, checkNotNullFromComponent(lanmeZoComponent.context()));
  }

  // Used by FetchReferenceStep injection and by CallViewModel.Factory; each caller gets a separate
  // repository.
  private SessionRepositoryImpl sessionRepositoryImpl() {
    return new SessionRepositoryImpl(referenceDataSourceV3Impl());
  }

  // Each call returns a new builder bound to this component; every CallComponentImpl it builds
  // caches its own annotation API, wrapper, container and coordinator.
  @Override
  public CallComponent.Builder callComponent() {
    return new CallComponentBuilder(sdkComponent);
  }

  @Override
  public Context getApplicationContext() {
    return provideApplicationContext$sdk_installedReleaseProvider.get();
  }

  // The IO scheduler is SdkModule's execution scheduler, and getMainScheduler below returns the
  // post-execution one; both are cached, so repeated calls return the same Scheduler.
  @Override
  public Scheduler getIoScheduler() {
    return provideRxJava2ExecutionScheduler$sdk_installedReleaseProvider.get();
  }

  @Override
  public Scheduler getMainScheduler() {
    return provideRxJava2PostExecutionScheduler$sdk_installedReleaseProvider.get();
  }

  // The same NetworkConnector instance that subcomponents receive through
  // provideNetworkConnectorProvider.
  @Override
  public NetworkConnector getNetworkConnector() {
    return provideNetworkConnectorProvider.get();
  }

  @Override
  public void inject(UniversalAr ar) {
    injectUniversalAr(ar);
  }

  // As with callComponent(), each call gives a new builder, and all four of its setters must be
  // called before build().
  @Override
  public ReferenceComponent.Builder referenceComponent() {
    return new ReferenceComponentBuilder(sdkComponent);
  }

  @Override
  public void inject(ScreenCastOverlay screenCastOverlay) {
    injectScreenCastOverlay(screenCastOverlay);
  }

  @Override
  public void inject(MyScreenshareConsumerView myScreenshareConsumerView) {
    injectMyScreenshareConsumerView(myScreenshareConsumerView);
  }

  // Each injected step triggers a full session chain; see injectFetchReferenceStep.
  @Override
  public void inject(FetchReferenceStep fetchReferenceStep) {
    injectFetchReferenceStep(fetchReferenceStep);
  }

  @Override
  public void inject(AgentUsecaseStep agentUsecaseStep) {
    injectAgentUsecaseStep(agentUsecaseStep);
  }

  // Subcomponent holding live-translation inputs. Its four inputs are wrapped as constant
  // providers, and only the LiveTranslationAPI is cached, once per instance.
  public static final class ReferenceComponentImpl implements ReferenceComponent {
    private final DaggerSdkComponent sdkComponent;

    private final ReferenceComponentImpl referenceComponentImpl = this;

    private Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider;

    private Provider<LiveTranslationAPI.LocaleLanguage> localeLanguageProvider;

    private Provider<LiveTranslationAPI.Role> userRoleProvider;

    private Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider;

    private Provider<LiveTranslationAPI> provideLiveTranslationApiProvider;

    /**
     * Only reachable through ReferenceComponentBuilder.build(), which has already checked every
     * argument.
     */
    private ReferenceComponentImpl(DaggerSdkComponent sdkComponentParam,
        ReferenceComponent.Module moduleParam,
        Reference.UseCase.LiveTranslation useCaseSettingsParam,
        LiveTranslationAPI.Role userRoleParam, LiveTranslationAPI.LocaleLanguage localeLanguageParam,
        LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrlParam) {
      this.sdkComponent = sdkComponentParam;

      initialize(moduleParam, useCaseSettingsParam, userRoleParam, localeLanguageParam, liveTranslationUrlParam);

    }

    /**
     * InstanceFactory providers return the supplied object on every get(). The four inputs are
     * wrapped before the API factory is created because that factory receives the provider objects
     * themselves; assigning one later would hand the factory a null provider.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final ReferenceComponent.Module moduleParam,
        final Reference.UseCase.LiveTranslation useCaseSettingsParam,
        final LiveTranslationAPI.Role userRoleParam,
        final LiveTranslationAPI.LocaleLanguage localeLanguageParam,
        final LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrlParam) {
      this.useCaseSettingsProvider = InstanceFactory.create(useCaseSettingsParam);
      this.userRoleProvider = InstanceFactory.create(userRoleParam);
      this.localeLanguageProvider = InstanceFactory.create(localeLanguageParam);
      this.liveTranslationUrlProvider = InstanceFactory.create(liveTranslationUrlParam);
      // Combines the four inputs with the parent's cached NetworkConnector; because of
      // DoubleCheck, the first getLiveTranslationAPI() builds the API and later calls reuse it.
      this.provideLiveTranslationApiProvider = DoubleCheck.provider(ReferenceComponent_Module_ProvideLiveTranslationApiFactory.create(moduleParam, useCaseSettingsProvider, userRoleProvider, localeLanguageProvider, liveTranslationUrlProvider, sdkComponent.provideNetworkConnectorProvider));
    }

    @Override
    public LiveTranslationAPI getLiveTranslationAPI() {
      return provideLiveTranslationApiProvider.get();
    }
  }

  // Subcomponent for one call. It caches the AdvancedAnnotationsAPI, the touch wrapper, the
  // annotations container and the call coordinator for its lifetime and injects them into the call
  // screen and its views, while repositories still come fresh from the parent on each injection.
  public static final class CallComponentImpl implements CallComponent {
    private final DaggerSdkComponent sdkComponent;

    /**
     * Wrapped into callComponentProvider so the coordinator factory receives this very component.
     */
    private final CallComponentImpl callComponentImpl = this;

    private Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

    private Provider<AdvancedAnnotationsAPI.InitialSenderColor> initialSenderColorProvider;

    private Provider<AdvancedAnnotationsAPI.MessageSender> newAnnotationSenderProvider;

    private Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

    private Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> settingsUrlProvider;

    private Provider<Config> sessionConfigProvider;

    private Provider<AdvancedAnnotationsAPI> advancedAnnotationsApiProvider;

    private Provider<CallComponent> callComponentProvider;

    private Provider<AdvancedAnnotationsWrapper> provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider;

    private Provider<ViewGroup> advancedAnnotationsContainerProvider;

    private Provider<CallCoordinatorImpl> provideCallCoordinator$sdk_installedReleaseProvider;

    /**
     * Only created by CallComponentBuilder.build(), after all six inputs have passed their checks.
     */
    private CallComponentImpl(DaggerSdkComponent sdkComponentParam, CallComponent.Module moduleParam,
        AdvancedAnnotationsAPI.SenderIdGetter senderIdGetterParam,
        AdvancedAnnotationsAPI.InitialSenderColor initialSenderColorParam,
        AdvancedAnnotationsAPI.MessageSender newAnnotationSenderParam,
        AdvancedAnnotationsAPI.StateHandler stateHandlerParam,
        AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrlParam,
        Config sessionConfigParam) {
      this.sdkComponent = sdkComponentParam;

      initialize(moduleParam, senderIdGetterParam, initialSenderColorParam, newAnnotationSenderParam, stateHandlerParam, settingsUrlParam, sessionConfigParam);

    }

    /**
     * A new factory per CallActivity injection, holding a new SessionRepositoryImpl and a new
     * GpsRepositoryImpl from the parent.
     */
    private CallViewModel.Factory callViewModelFactory() {
      return new CallViewModel.Factory(sdkComponent.sessionRepositoryImpl(), sdkComponent.gpsRepositoryImpl());
    }

    /**
     * Assignment order is required because each factory receives provider objects. The input
     * providers and advancedAnnotationsApiProvider, then sessionConfigProvider, must exist before
     * the wrapper and container factories are created, and callComponentProvider must exist before
     * the coordinator factory; reordering would hand a null provider to a factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(final CallComponent.Module moduleParam,
        final AdvancedAnnotationsAPI.SenderIdGetter senderIdGetterParam,
        final AdvancedAnnotationsAPI.InitialSenderColor initialSenderColorParam,
        final AdvancedAnnotationsAPI.MessageSender newAnnotationSenderParam,
        final AdvancedAnnotationsAPI.StateHandler stateHandlerParam,
        final AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrlParam,
        final Config sessionConfigParam) {
      this.senderIdGetterProvider = InstanceFactory.create(senderIdGetterParam);
      this.initialSenderColorProvider = InstanceFactory.create(initialSenderColorParam);
      this.newAnnotationSenderProvider = InstanceFactory.create(newAnnotationSenderParam);
      this.stateHandlerProvider = InstanceFactory.create(stateHandlerParam);
      this.settingsUrlProvider = InstanceFactory.create(settingsUrlParam);
      // The annotations API draws on the parent's uncached LanmeZoComponent context provider, the
      // parent's cached post-execution scheduler (the one getMainScheduler returns) and
      // NetworkConnector, plus the five caller inputs.
      this.advancedAnnotationsApiProvider = DoubleCheck.provider(CallComponent_Module_AdvancedAnnotationsApiFactory.create(moduleParam, sdkComponent.contextProvider, sdkComponent.provideRxJava2PostExecutionScheduler$sdk_installedReleaseProvider, sdkComponent.provideNetworkConnectorProvider, initialSenderColorProvider, senderIdGetterProvider, newAnnotationSenderProvider, stateHandlerProvider, settingsUrlProvider));
      this.sessionConfigProvider = InstanceFactory.create(sessionConfigParam);
      // Both the wrapper and the container take the cached API provider, so they and
      // getAdvancedAnnotationsAPI() all see the same AdvancedAnnotationsAPI instance within this
      // call component.
      this.provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider = DoubleCheck.provider(CallComponent_Module_ProvideAdvancedAnnotationTouchWrapper$sdk_installedReleaseFactory.create(moduleParam, advancedAnnotationsApiProvider, sessionConfigProvider));
      this.advancedAnnotationsContainerProvider = DoubleCheck.provider(CallComponent_Module_AdvancedAnnotationsContainerFactory.create(moduleParam, advancedAnnotationsApiProvider));
      // A constant provider of this component, so the coordinator factory is given the same call
      // component that owns the coordinator.
      this.callComponentProvider = InstanceFactory.create(this.callComponentImpl);
      this.provideCallCoordinator$sdk_installedReleaseProvider = DoubleCheck.provider(CallComponent_Module_ProvideCallCoordinator$sdk_installedReleaseFactory.create(moduleParam, callComponentProvider));
    }

    /**
     * Fields are set in the order container, wrapper, coordinator, capabilities, factory. If no
     * AdvancedAnnotationsAPI exists yet, the first get() here creates it and reads the
     * LanmeZoComponent context; a null context throws at that point, and the later fields stay
     * unset.
     */
    @CanIgnoreReturnValue
    private CallActivity injectCallActivity(CallActivity instance) {
      CallActivity_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      CallActivity_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      CallActivity_MembersInjector.injectCoordinator(instance, provideCallCoordinator$sdk_installedReleaseProvider.get());
      CallActivity_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(sdkComponent.capabilitiesComponent.getCapabilitiesRepository()));
      CallActivity_MembersInjector.injectCallViewModelFactory(instance, callViewModelFactory());
      return instance;
    }

    /**
     * Example: two CallSteps injected into one call component share one AdvancedAnnotationsAPI but
     * get two GpsRepositoryImpl instances, each built by its own gpsDatasource() call.
     */
    @CanIgnoreReturnValue
    private CallStep injectCallStep(CallStep instance) {
      CallStep_MembersInjector.injectAdvancedAnnotationsAPI(instance, advancedAnnotationsApiProvider.get());
      CallStep_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(sdkComponent.capabilitiesComponent.getCapabilitiesRepository()));
      CallStep_MembersInjector.injectGpsRepository(instance, sdkComponent.gpsRepositoryImpl());
      return instance;
    }

    @CanIgnoreReturnValue
    private MyScreenshareConsumerView injectMyScreenshareConsumerView(
        MyScreenshareConsumerView instance) {
      MyScreenshareConsumerView_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(sdkComponent.capabilitiesComponent.getCapabilitiesRepository()));
      return instance;
    }

    /**
     * The screen-share producer receives the same cached wrapper instance that CallActivity gets
     * from this component.
     */
    @CanIgnoreReturnValue
    private MyScreenshareProducerWebView injectMyScreenshareProducerWebView(
        MyScreenshareProducerWebView instance) {
      MyScreenshareProducerWebView_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      MyScreenshareProducerWebView_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(sdkComponent.capabilitiesComponent.getCapabilitiesRepository()));
      return instance;
    }

    /**
     * Video views get both the cached wrapper and the cached container, so every view injected
     * from one call component holds the same two objects.
     */
    @CanIgnoreReturnValue
    private MyVideoConsumerView injectMyVideoConsumerView(MyVideoConsumerView instance) {
      MyVideoConsumerView_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      MyVideoConsumerView_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      MyVideoConsumerView_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(sdkComponent.capabilitiesComponent.getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private MyVideoProducerCameraView injectMyVideoProducerCameraView(
        MyVideoProducerCameraView instance) {
      MyVideoProducerCameraView_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      MyVideoProducerCameraView_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      MyVideoProducerCameraView_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(sdkComponent.capabilitiesComponent.getCapabilitiesRepository()));
      return instance;
    }

    /**
     * Only the wrapper is injected; this type takes no capabilities repository here.
     */
    @CanIgnoreReturnValue
    private MyVideoProducerWrapper injectMyVideoProducerWrapper(MyVideoProducerWrapper instance) {
      MyVideoProducerWrapper_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      return instance;
    }

    @CanIgnoreReturnValue
    private ProgressivexImageView injectProgressivexImageView(ProgressivexImageView instance) {
      ProgressivexImageView_MembersInjector.injectAdvancedAnnotationsWrapper(instance, provideAdvancedAnnotationTouchWrapper$sdk_installedReleaseProvider.get());
      ProgressivexImageView_MembersInjector.injectAdvancedAnnotationsContainer(instance, advancedAnnotationsContainerProvider.get());
      ProgressivexImageView_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(sdkComponent.capabilitiesComponent.getCapabilitiesRepository()));
      return instance;
    }

    @CanIgnoreReturnValue
    private ScreenCastOverlay injectScreenCastOverlay(ScreenCastOverlay instance) {
      ScreenCastOverlay_MembersInjector.injectCapabilitiesRepository(instance, checkNotNullFromComponent(sdkComponent.capabilitiesComponent.getCapabilitiesRepository()));
      return instance;
    }

    /**
     * Returns the cached instance; if no injection has asked for it yet, this call is what creates
     * it.
     */
    @Override
    public AdvancedAnnotationsAPI getAdvancedAnnotationsAPI() {
      return advancedAnnotationsApiProvider.get();
    }

    @Override
    public void inject(MyVideoProducerCameraView myVideoProducerCameraView) {
      injectMyVideoProducerCameraView(myVideoProducerCameraView);
    }

    @Override
    public void inject(ProgressivexImageView progressivexImageView) {
      injectProgressivexImageView(progressivexImageView);
    }

    @Override
    public void inject(CallActivity callActivity) {
      injectCallActivity(callActivity);
    }

    @Override
    public void inject(MyVideoConsumerView myVideoConsumerView) {
      injectMyVideoConsumerView(myVideoConsumerView);
    }

    @Override
    public void inject(MyVideoProducerWrapper myVideoProducerWrapper) {
      injectMyVideoProducerWrapper(myVideoProducerWrapper);
    }

    @Override
    public void inject(MyScreenshareConsumerView myScreenshareConsumerView) {
      injectMyScreenshareConsumerView(myScreenshareConsumerView);
    }

    @Override
    public void inject(MyScreenshareProducerWebView myScreenshareProducerWebView) {
      injectMyScreenshareProducerWebView(myScreenshareProducerWebView);
    }

    @Override
    public void inject(ScreenCastOverlay screenCastOverlay) {
      injectScreenCastOverlay(screenCastOverlay);
    }

    @Override
    public void inject(CallStep callStep) {
      injectCallStep(callStep);
    }
  }

  // This adapts the LanmeZoComponent context method to a Provider so it can be passed to
  // factories. The null check runs on every get(), not when the provider is constructed.
  public static final class LanmeZoComponentContextProvider implements Provider<Context> {
    private final LanmeZoComponent lanmeZoComponent;

    public LanmeZoComponentContextProvider(LanmeZoComponent lanmeZoComponentParam) {
      this.lanmeZoComponent = lanmeZoComponentParam;
    }

    @Override
    public Context get() {
      // A null context from LanmeZoComponent surfaces here as NullPointerException, at the point
      // of use.
      return checkNotNullFromComponent(lanmeZoComponent.context());
    }
  }

  // Collects the four live-translation inputs. Each setter throws NullPointerException at once on
  // null and overwrites any earlier value, and build() throws IllegalStateException naming the
  // first missing type in the order it checks.
  public static final class ReferenceComponentBuilder implements ReferenceComponent.Builder {
    private final DaggerSdkComponent sdkComponent;

    private Reference.UseCase.LiveTranslation useCaseSettings;

    private LiveTranslationAPI.Role userRole;

    private LiveTranslationAPI.LocaleLanguage localeLanguage;

    private LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl;

    private ReferenceComponentBuilder(DaggerSdkComponent sdkComponentParam) {
      this.sdkComponent = sdkComponentParam;
    }

    @Override
    public ReferenceComponent build() {
      checkBuilderRequirement(useCaseSettings, Reference.UseCase.LiveTranslation.class);
      checkBuilderRequirement(userRole, LiveTranslationAPI.Role.class);
      checkBuilderRequirement(localeLanguage, LiveTranslationAPI.LocaleLanguage.class);
      checkBuilderRequirement(liveTranslationUrl, LiveTranslationAPI.LiveTranslationLanguagesUrl.class);
      // A new module instance per build, so two builds from one builder give two independent
      // components, each with its own cached API.
      return new ReferenceComponentImpl(sdkComponent, new ReferenceComponent.Module(), useCaseSettings, userRole, localeLanguage, liveTranslationUrl);
    }

    @Override
    public ReferenceComponentBuilder useCaseSettings(
        Reference.UseCase.LiveTranslation useCaseSettingsParam) {
      this.useCaseSettings = Preconditions.checkNotNull(useCaseSettingsParam);
      return this;
    }

    @Override
    public ReferenceComponentBuilder userRole(LiveTranslationAPI.Role userRoleParam) {
      this.userRole = Preconditions.checkNotNull(userRoleParam);
      return this;
    }

    @Override
    public ReferenceComponentBuilder localeLanguage(LiveTranslationAPI.LocaleLanguage localeLanguageParam) {
      this.localeLanguage = Preconditions.checkNotNull(localeLanguageParam);
      return this;
    }

    @Override
    public ReferenceComponentBuilder liveTranslationUrl(
        LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrlParam) {
      this.liveTranslationUrl = Preconditions.checkNotNull(liveTranslationUrlParam);
      return this;
    }
  }

  // Same contract as ReferenceComponentBuilder, with six required inputs instead of four.
  public static final class CallComponentBuilder implements CallComponent.Builder {
    private final DaggerSdkComponent sdkComponent;

    private AdvancedAnnotationsAPI.SenderIdGetter senderIdGetter;

    private AdvancedAnnotationsAPI.InitialSenderColor initialSenderColor;

    private AdvancedAnnotationsAPI.MessageSender newAnnotationSender;

    private AdvancedAnnotationsAPI.StateHandler stateHandler;

    private AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrl;

    private Config sessionConfig;

    private CallComponentBuilder(DaggerSdkComponent sdkComponentParam) {
      this.sdkComponent = sdkComponentParam;
    }

    @Override
    public CallComponent build() {
      checkBuilderRequirement(senderIdGetter, AdvancedAnnotationsAPI.SenderIdGetter.class);
      checkBuilderRequirement(initialSenderColor, AdvancedAnnotationsAPI.InitialSenderColor.class);
      checkBuilderRequirement(newAnnotationSender, AdvancedAnnotationsAPI.MessageSender.class);
      checkBuilderRequirement(stateHandler, AdvancedAnnotationsAPI.StateHandler.class);
      checkBuilderRequirement(settingsUrl, AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl.class);
      checkBuilderRequirement(sessionConfig, Config.class);
      // Each build creates a new Module and a new CallComponentImpl; nothing cached in an earlier
      // call component is reused.
      return new CallComponentImpl(sdkComponent, new CallComponent.Module(), senderIdGetter, initialSenderColor, newAnnotationSender, stateHandler, settingsUrl, sessionConfig);
    }

    @Override
    public CallComponentBuilder senderIdGetter(
        AdvancedAnnotationsAPI.SenderIdGetter senderIdGetterParam) {
      this.senderIdGetter = Preconditions.checkNotNull(senderIdGetterParam);
      return this;
    }

    @Override
    public CallComponentBuilder initialSenderColor(
        AdvancedAnnotationsAPI.InitialSenderColor initialSenderColorParam) {
      this.initialSenderColor = Preconditions.checkNotNull(initialSenderColorParam);
      return this;
    }

    @Override
    public CallComponentBuilder newAnnotationSender(
        AdvancedAnnotationsAPI.MessageSender newAnnotationSenderParam) {
      this.newAnnotationSender = Preconditions.checkNotNull(newAnnotationSenderParam);
      return this;
    }

    @Override
    public CallComponentBuilder stateHandler(AdvancedAnnotationsAPI.StateHandler stateHandlerParam) {
      this.stateHandler = Preconditions.checkNotNull(stateHandlerParam);
      return this;
    }

    @Override
    public CallComponentBuilder settingsUrl(
        AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl settingsUrlParam) {
      this.settingsUrl = Preconditions.checkNotNull(settingsUrlParam);
      return this;
    }

    @Override
    public CallComponentBuilder sessionConfig(Config sessionConfigParam) {
      this.sessionConfig = Preconditions.checkNotNull(sessionConfigParam);
      return this;
    }
  }

  // Requires all four dependencies. Setters can be called in any order and the last value wins; a
  // null argument throws NullPointerException immediately, while a missing one is only reported by
  // build().
  public static final class Builder {
    private SdkModule sdkModule;

    private HttpClientModule httpClientModule;

    private LanmeZoComponent lanmeZoComponent;

    private CapabilitiesComponent capabilitiesComponent;

    private Builder() {
    }

    /**
     * Checks run in the order sdkModule, httpClientModule, lanmeZoComponent,
     * capabilitiesComponent, so when two are missing the exception names the earlier one. Calling
     * build() twice makes two components with separate caches over the same module objects.
     */
    public SdkComponent build() {
      checkBuilderRequirement(sdkModule, SdkModule.class);
      checkBuilderRequirement(httpClientModule, HttpClientModule.class);
      checkBuilderRequirement(lanmeZoComponent, LanmeZoComponent.class);
      checkBuilderRequirement(capabilitiesComponent, CapabilitiesComponent.class);
      return new DaggerSdkComponent(sdkModule, httpClientModule, lanmeZoComponent, capabilitiesComponent);
    }

    public Builder capabilitiesComponent(CapabilitiesComponent capabilitiesComponentParam) {
      this.capabilitiesComponent = Preconditions.checkNotNull(capabilitiesComponentParam);
      return this;
    }

    public Builder httpClientModule(HttpClientModule httpClientModuleParam) {
      this.httpClientModule = Preconditions.checkNotNull(httpClientModuleParam);
      return this;
    }

    public Builder sdkModule(SdkModule sdkModuleParam) {
      this.sdkModule = Preconditions.checkNotNull(sdkModuleParam);
      return this;
    }

    public Builder lanmeZoComponent(LanmeZoComponent lanmeZoComponentParam) {
      this.lanmeZoComponent = Preconditions.checkNotNull(lanmeZoComponentParam);
      return this;
    }
  }
}
