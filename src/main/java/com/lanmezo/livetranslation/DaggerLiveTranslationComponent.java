/*
 * Assembles the object graph for the live-translation feature: a builder collects five required
 * inputs, and the component then wires providers that create the settings, network API,
 * repository, shared interactor and the LiveTranslationAPI when first asked for them. Three nested
 * child graphs (history, live sentences and settings panel) are each made from a builder taken
 * from one parent instance. Each child takes its own root view and callbacks, and each reads the
 * parent's interactor providers directly, so every child built from one parent works against that
 * parent's single interactor. Providers wrapped by DoubleCheck create their object on the first
 * get() and hand back that same object afterwards, so each parent or child instance owns exactly
 * one copy of each such object. All wiring happens in an initialize method run by each
 * constructor, in an order where every provider field is assigned before any factory that takes
 * it.
 */
package com.lanmezo.livetranslation;

import android.view.ViewGroup;

import com.lanmezo.libraries.archi.nucleus.NucleusInteractor;
import com.lanmezo.libraries.archi.nucleus.NucleusInteractorImpl;
import com.lanmezo.libraries.network.NetworkConnector;
import com.lanmezo.livetranslation.data.API;
import com.lanmezo.livetranslation.domain.LiveTranslationInteractor;
import com.lanmezo.livetranslation.domain.LiveTranslationRepository;
import com.lanmezo.livetranslation.domain.LiveTranslationSettings;
import com.lanmezo.livetranslation.domain.StartStopTranslation;
import com.lanmezo.livetranslation.domain.TextSizeSelector;
import com.lanmezo.livetranslation.history.HistoryComponent;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideInteractorFactory;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideInteractorImplFactory;
import com.lanmezo.livetranslation.history.HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.history.HistoryCoordinator;
import com.lanmezo.livetranslation.history.HistoryCoordinatorImpl;
import com.lanmezo.livetranslation.history.HistoryInteractor;
import com.lanmezo.livetranslation.history.HistoryViewHolder;
import com.lanmezo.livetranslation.live.LiveSentencesComponent;
import com.lanmezo.livetranslation.live.LiveSentencesComponent_Module_ProvideCoordinatorImplFactory;
import com.lanmezo.livetranslation.live.LiveSentencesComponent_Module_ProvideInteractorFactory;
import com.lanmezo.livetranslation.live.LiveSentencesComponent_Module_ProvideInteractorImplFactory;
import com.lanmezo.livetranslation.live.LiveSentencesComponent_Module_ProvideViewHolderFactory;
import com.lanmezo.livetranslation.live.LiveSentencesCoordinatorImpl;
import com.lanmezo.livetranslation.live.LiveSentencesInteractor;
import com.lanmezo.livetranslation.live.LiveSentencesViewHolder;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideInteractorFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideInteractorImplFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideStartStopTranslationFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory;
import com.lanmezo.livetranslation.settings.SettingsPanelCoordinatorImpl;
import com.lanmezo.livetranslation.settings.SettingsPanelInteractor;
import com.lanmezo.livetranslation.settings.SettingsPanelViewHolder;
import com.lanmezo.session.Reference;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Parent component of the feature. Its nested child classes read its private provider fields,
 * provideInteractorProvider and provideInteractorImplProvider, through a stored parent reference,
 * which Java permits because they are nested in this class.
 */
@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerLiveTranslationComponent implements LiveTranslationComponent {
  // Wraps the use-case settings passed to the builder; together with the role and language
  // providers it feeds the settings factory.
  private Provider<Reference.UseCase.LiveTranslation> useCaseSettingsProvider;

  private Provider<LiveTranslationAPI.LiveTranslationLanguagesUrl> liveTranslationUrlProvider;

  private Provider<LiveTranslationAPI.Role> userRoleProvider;

  private Provider<LiveTranslationAPI.LocaleLanguage> localLanguageProvider;

  // Settings are built once from use-case settings, role and local language on the first get().
  // The interactor impl and the API factories then reuse that object.
  private Provider<LiveTranslationSettings> provideSettingsProvider;

  private Provider<NetworkConnector> networkConnectorProvider;

  // Network API built once from the network connector; the repository is its only consumer in this
  // class.
  private Provider<API> provideNetworkApiProvider;

  // Repository built once from the network API and the languages URL.
  private Provider<LiveTranslationRepository> provideRepositoryProvider;

  // Central interactor implementation. The settings panel child reads this field to build its
  // StartStopTranslation and TextSizeSelector, so those controls act on this same instance.
  private Provider<NucleusInteractorImpl<LiveTranslationInteractor.State>> provideInteractorImplProvider;

  // Provider that returns this component itself, so the API factory can receive the component as
  // one of its dependencies.
  private Provider<LiveTranslationComponent> liveTranslationComponentProvider;

  private Provider<LiveTranslationAPI> provideAPIProvider;

  // Interface-typed interactor built from the impl provider. History, live-sentences and
  // settings-panel children pass it into their own interactor factories.
  private Provider<NucleusInteractor<LiveTranslationInteractor.State>> provideInteractorProvider;

  // Self reference assigned by a field initializer, which Java runs before the constructor body.
  // It is therefore set when initialize wraps it in an InstanceFactory, which rejects a null
  // instance.
  private final DaggerLiveTranslationComponent liveTranslationComponent = this;

  // Private, so Builder.build is the only caller, and it runs only after all five values have
  // passed the builder checks.
  private DaggerLiveTranslationComponent(Module module,
      Reference.UseCase.LiveTranslation useCaseSettings,
      LiveTranslationAPI.Role userRole,
      LiveTranslationAPI.LocaleLanguage localLanguage,
      LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl,
      NetworkConnector networkConnector) {

    initialize(module, useCaseSettings, userRole, localLanguage, liveTranslationUrl, networkConnector);

  }

  // Each call returns a new builder with nothing set; build() fails until all five setters have
  // been called.
  public static LiveTranslationComponent.Builder builder() {
    return new Builder();
  }

  // Order matters here: each factory receives provider references when it is created, so a field
  // read before its own assignment would hand that factory a null. Nothing is constructed yet:
  // DoubleCheck providers call their factory on the first get().
  @SuppressWarnings("unchecked")
  private void initialize(final Module module,
      final Reference.UseCase.LiveTranslation useCaseSettings,
      final LiveTranslationAPI.Role userRole,
      final LiveTranslationAPI.LocaleLanguage localLanguage,
      final LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl,
      final NetworkConnector networkConnector) {
    // The three InstanceFactory providers below return the exact object given to the builder on
    // every get().
    this.useCaseSettingsProvider = InstanceFactory.create(useCaseSettings);
    this.userRoleProvider = InstanceFactory.create(userRole);
    this.localLanguageProvider = InstanceFactory.create(localLanguage);
    // Example trace: the first getLiveTranslationAPI() calls provideAPIProvider.get(). That pulls
    // the interactor impl, which pulls these settings and the repository, and the repository pulls
    // the network API built from the connector.
    this.provideSettingsProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideSettingsFactory.create(module, useCaseSettingsProvider, userRoleProvider, localLanguageProvider));
    this.networkConnectorProvider = InstanceFactory.create(networkConnector);
    // Network API depends only on the connector, so it can be wired before the URL provider
    // exists.
    this.provideNetworkApiProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideNetworkApiFactory.create(module, networkConnectorProvider));
    this.liveTranslationUrlProvider = InstanceFactory.create(liveTranslationUrl);
    // Needs both the network API provider and the URL provider, so it comes after them.
    this.provideRepositoryProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideRepositoryFactory.create(module, provideNetworkApiProvider, liveTranslationUrlProvider));
    // Wired after settings and repository, the two providers it takes.
    this.provideInteractorImplProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideInteractorImplFactory.create(module, provideSettingsProvider, provideRepositoryProvider));
    // Wraps the self reference so the API factory can obtain this component from a provider like
    // any other input.
    this.liveTranslationComponentProvider = InstanceFactory.create(liveTranslationComponent);
    // The API needs the interactor impl, the settings and the component, so it is wired after all
    // three.
    this.provideAPIProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideAPIFactory.create(module, provideInteractorImplProvider, provideSettingsProvider, liveTranslationComponentProvider));
    // Built from the interactor impl provider, so its factory works from the one impl instance of
    // this component.
    this.provideInteractorProvider = DoubleCheck.provider(LiveTranslationComponent_Module_ProvideInteractorFactory.create(module, provideInteractorImplProvider));
  }

  @Override
  public LiveTranslationAPI getLiveTranslationAPI() {
    // Returns the same LiveTranslationAPI on every call for this component instance, because the
    // provider is wrapped in DoubleCheck.
    return provideAPIProvider.get();
  }

  @Override
  public HistoryComponent.Builder history() {
    // A new builder per call. Each build() yields a separate history child with its own
    // coordinator and view holder, while every child still shares this parent's interactor.
    return new HistoryComponentBuilder(this);
  }

  @Override
  public LiveSentencesComponent.Builder liveSentences() {
    // Same pattern as history(): fresh builder, separate child, shared parent interactor.
    return new LiveSentencesComponentBuilder(this);
  }

  @Override
  public SettingsPanelComponent.Builder settingsPanel() {
    // Same pattern again, for the settings panel child.
    return new SettingsPanelComponentBuilder(this);
  }

  // Setters return the builder for chaining; calling a setter twice keeps the last value. Each
  // build() creates a new Module and a new component, so building twice gives two independent
  // graphs.
  public static final class Builder implements LiveTranslationComponent.Builder {
    private LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl;

    private LiveTranslationAPI.LocaleLanguage localLanguage;

    private NetworkConnector networkConnector;

    private Reference.UseCase.LiveTranslation useCaseSettings;

    private LiveTranslationAPI.Role userRole;

    private Builder() {
    }

    @Override
    public LiveTranslationComponent build() {
      // checkBuilderRequirement throws an IllegalStateException naming the missing type when a
      // setter was never called.
      Preconditions.checkBuilderRequirement(useCaseSettings, Reference.UseCase.LiveTranslation.class);
      Preconditions.checkBuilderRequirement(userRole, LiveTranslationAPI.Role.class);
      Preconditions.checkBuilderRequirement(localLanguage, LiveTranslationAPI.LocaleLanguage.class);
      Preconditions.checkBuilderRequirement(liveTranslationUrl, LiveTranslationAPI.LiveTranslationLanguagesUrl.class);
      Preconditions.checkBuilderRequirement(networkConnector, NetworkConnector.class);
      // Argument order follows the constructor (use case, role, language, URL, connector), not the
      // setter order.
      return new DaggerLiveTranslationComponent(new Module(), useCaseSettings, userRole, localLanguage, liveTranslationUrl, networkConnector);
    }

    @Override
    public Builder liveTranslationUrl(
        LiveTranslationAPI.LiveTranslationLanguagesUrl liveTranslationUrl) {
      // Null is rejected here with a NullPointerException, at the setter rather than at build().
      this.liveTranslationUrl = Preconditions.checkNotNull(liveTranslationUrl);
      return this;
    }

    @Override
    public Builder localLanguage(LiveTranslationAPI.LocaleLanguage localLanguage) {
      this.localLanguage = Preconditions.checkNotNull(localLanguage);
      return this;
    }

    @Override
    public Builder networkConnector(NetworkConnector networkConnector) {
      this.networkConnector = Preconditions.checkNotNull(networkConnector);
      return this;
    }

    @Override
    public Builder useCaseSettings(Reference.UseCase.LiveTranslation useCaseSettings) {
      this.useCaseSettings = Preconditions.checkNotNull(useCaseSettings);
      return this;
    }

    @Override
    public Builder userRole(LiveTranslationAPI.Role userRole) {
      this.userRole = Preconditions.checkNotNull(userRole);
      return this;
    }
  }

  // Child graph for the history screen. It holds its own scoped coordinator, interactor and view
  // holder, and reaches into the parent for the shared interactor.
  public static final class HistoryComponentImpl implements HistoryComponent {
    private Provider<ViewGroup> rootViewProvider;

    private Provider<HistoryCoordinatorImpl> provideCoordinatorImpl$livetranslation_releaseProvider;

    private Provider<LiveTranslationAPI.CloseHistory> closeFeatureProvider;

    private Provider<HistoryComponent> historyComponentProvider;

    private Provider<HistoryCoordinator> provideCoordinator$livetranslation_releaseProvider;

    private Provider<NucleusInteractorImpl<HistoryInteractor.State>> provideInteractorImplProvider;

    private Provider<NucleusInteractor<HistoryInteractor.State>> provideInteractorProvider;

    private Provider<HistoryViewHolder> provideViewHolder$livetranslation_releaseProvider;

    /**
     * Parent whose provideInteractorProvider is fed into this child's interactor impl.
     */
    private final DaggerLiveTranslationComponent liveTranslationComponent;

    /**
     * Self reference set before initialize runs, so wrapping it in an InstanceFactory never
     * receives null.
     */
    private final HistoryComponentImpl historyComponentImpl = this;

    private HistoryComponentImpl(DaggerLiveTranslationComponent liveTranslationComponent,
        Module module,
        ViewGroup rootViewParam,
        LiveTranslationAPI.CloseHistory closeFeatureParam) {
      this.liveTranslationComponent = liveTranslationComponent;

      initialize(module, rootViewParam, closeFeatureParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final Module module,
        final ViewGroup rootViewParam,
        final LiveTranslationAPI.CloseHistory closeFeatureParam) {
      // The root view and close callback are wrapped as providers that return the objects given to
      // the builder.
      this.rootViewProvider = InstanceFactory.create(rootViewParam);
      this.historyComponentProvider = InstanceFactory.create(historyComponentImpl);
      this.closeFeatureProvider = InstanceFactory.create(closeFeatureParam);
      // The coordinator impl takes this child component itself and the close-history callback;
      // both providers are assigned just above.
      this.provideCoordinatorImpl$livetranslation_releaseProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory.create(module, historyComponentProvider, closeFeatureProvider));
      // Interface-typed coordinator built from the impl provider, so it works from this child's
      // one coordinator impl.
      this.provideCoordinator$livetranslation_releaseProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideCoordinator$livetranslation_releaseFactory.create(module, provideCoordinatorImpl$livetranslation_releaseProvider));
      // The history interactor combines this child's coordinator with the parent's shared
      // interactor, so parent state is visible here.
      this.provideInteractorImplProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideInteractorImplFactory.create(module, provideCoordinator$livetranslation_releaseProvider, liveTranslationComponent.provideInteractorProvider));
      this.provideInteractorProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideInteractorFactory.create(module, provideInteractorImplProvider));
      // Wired last because it needs the root view and the interface-typed interactor assigned just
      // before.
      this.provideViewHolder$livetranslation_releaseProvider = DoubleCheck.provider(HistoryComponent_Module_ProvideViewHolder$livetranslation_releaseFactory.create(module, rootViewProvider, provideInteractorProvider));
    }

    @Override
    public HistoryCoordinatorImpl getCoordinator() {
      // Repeated calls return one coordinator impl per child instance.
      return provideCoordinatorImpl$livetranslation_releaseProvider.get();
    }

    @Override
    public NucleusInteractorImpl<HistoryInteractor.State> getInteractor() {
      // Returns the same interactor impl that backs the view holder's interface-typed interactor.
      return provideInteractorImplProvider.get();
    }

    @Override
    public HistoryViewHolder getViewHolder() {
      return provideViewHolder$livetranslation_releaseProvider.get();
    }
  }

  // Collects the root view and close callback for one history child and passes its parent on to
  // the child it builds.
  public static final class HistoryComponentBuilder implements HistoryComponent.Builder {
    private ViewGroup rootView;

    private LiveTranslationAPI.CloseHistory closeFeature;

    private final DaggerLiveTranslationComponent liveTranslationComponent;

    private HistoryComponentBuilder(DaggerLiveTranslationComponent liveTranslationComponent) {
      this.liveTranslationComponent = liveTranslationComponent;
    }

    @Override
    public HistoryComponent build() {
      // Both values are required; if either setter was not called, build() throws an
      // IllegalStateException.
      Preconditions.checkBuilderRequirement(rootView, ViewGroup.class);
      Preconditions.checkBuilderRequirement(closeFeature, LiveTranslationAPI.CloseHistory.class);
      return new HistoryComponentImpl(liveTranslationComponent, new HistoryComponent.Module(), rootView, closeFeature);
    }

    @Override
    public HistoryComponentBuilder closeFeature(LiveTranslationAPI.CloseHistory closeFeature) {
      this.closeFeature = Preconditions.checkNotNull(closeFeature);
      return this;
    }

    @Override
    public HistoryComponentBuilder rootView(ViewGroup rootView) {
      this.rootView = Preconditions.checkNotNull(rootView);
      return this;
    }
  }

  // Child graph for the live sentence view. Its interactor is built from the parent's shared
  // interactor and the enabled settings passed to the builder, with no coordinator input.
  public static final class LiveSentencesComponentImpl implements LiveSentencesComponent {
    private Provider<ViewGroup> rootViewProvider;

    private Provider<LiveTranslationSettings.Enabled> settingsProvider;

    private Provider<NucleusInteractorImpl<LiveSentencesInteractor.State>> provideInteractorImplProvider;

    private Provider<NucleusInteractor<LiveSentencesInteractor.State>> provideInteractorProvider;

    private Provider<LiveSentencesViewHolder> provideViewHolderProvider;

    private Provider<LiveSentencesComponent> liveSentencesComponentProvider;

    private Provider<LiveSentencesCoordinatorImpl> provideCoordinatorImplProvider;

    private final DaggerLiveTranslationComponent liveTranslationComponent;

    private final LiveSentencesComponentImpl liveSentencesComponentImpl = this;

    private LiveSentencesComponentImpl(DaggerLiveTranslationComponent liveTranslationComponent,
        LiveSentencesComponent.Module module,
        ViewGroup rootViewParam,
        LiveTranslationSettings.Enabled settingsParam) {
      this.liveTranslationComponent = liveTranslationComponent;

      initialize(module, rootViewParam, settingsParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final LiveSentencesComponent.Module module,
        final ViewGroup rootViewParam,
        final LiveTranslationSettings.Enabled settingsParam) {
      this.rootViewProvider = InstanceFactory.create(rootViewParam);
      // Enabled settings come from the caller through the builder, not from the parent's settings
      // provider.
      this.settingsProvider = InstanceFactory.create(settingsParam);
      // Combines the parent's interface-typed interactor with the enabled settings.
      this.provideInteractorImplProvider = DoubleCheck.provider(LiveSentencesComponent_Module_ProvideInteractorImplFactory.create(module, liveTranslationComponent.provideInteractorProvider, settingsProvider));
      this.provideInteractorProvider = DoubleCheck.provider(LiveSentencesComponent_Module_ProvideInteractorFactory.create(module, provideInteractorImplProvider));
      // The view holder needs the root view and this child's interface-typed interactor, so it
      // follows both.
      this.provideViewHolderProvider = DoubleCheck.provider(LiveSentencesComponent_Module_ProvideViewHolderFactory.create(module, rootViewProvider, provideInteractorProvider));
      this.liveSentencesComponentProvider = InstanceFactory.create(liveSentencesComponentImpl);
      // The coordinator depends only on this child component, and is wired last after the self
      // provider above.
      this.provideCoordinatorImplProvider = DoubleCheck.provider(LiveSentencesComponent_Module_ProvideCoordinatorImplFactory.create(module, liveSentencesComponentProvider));
    }

    @Override
    public LiveSentencesCoordinatorImpl getCoordinator() {
      // Same coordinator impl on every call for this child.
      return provideCoordinatorImplProvider.get();
    }

    @Override
    public NucleusInteractorImpl<LiveSentencesInteractor.State> getInteractor() {
      return provideInteractorImplProvider.get();
    }

    @Override
    public LiveSentencesViewHolder getViewHolder() {
      return provideViewHolderProvider.get();
    }
  }

  // Requires a root view and enabled settings before build() will succeed.
  public static final class LiveSentencesComponentBuilder implements LiveSentencesComponent.Builder {
    private ViewGroup rootView;

    private LiveTranslationSettings.Enabled settings;

    private final DaggerLiveTranslationComponent liveTranslationComponent;

    private LiveSentencesComponentBuilder(DaggerLiveTranslationComponent liveTranslationComponent) {
      this.liveTranslationComponent = liveTranslationComponent;
    }

    @Override
    public LiveSentencesComponent build() {
      Preconditions.checkBuilderRequirement(rootView, ViewGroup.class);
      Preconditions.checkBuilderRequirement(settings, LiveTranslationSettings.Enabled.class);
      // A fresh LiveSentencesComponent.Module is created per child instance.
      return new LiveSentencesComponentImpl(liveTranslationComponent, new LiveSentencesComponent.Module(), rootView, settings);
    }

    @Override
    public LiveSentencesComponentBuilder rootView(ViewGroup rootView) {
      this.rootView = Preconditions.checkNotNull(rootView);
      return this;
    }

    @Override
    public LiveSentencesComponentBuilder settings(LiveTranslationSettings.Enabled settings) {
      this.settings = Preconditions.checkNotNull(settings);
      return this;
    }
  }

  // Child graph for the settings panel. Its interactor draws on the parent twice: once through the
  // parent's shared interactor, and once through controls built from the parent's interactor
  // implementation.
  public static final class SettingsPanelComponentImpl implements SettingsPanelComponent {
    private Provider<ViewGroup> rootViewProvider;

    private Provider<SettingsPanelCoordinatorImpl> provideCoordinatorImpl$livetranslation_releaseProvider;

    private Provider<LiveTranslationAPI.CloseSettings> closeFeatureProvider;

    private Provider<LiveTranslationAPI.OpenHistory> openHistoryProvider;

    private Provider<SettingsPanelComponent> settingsPanelComponentProvider;

    private Provider<StartStopTranslation> provideStartStopTranslationProvider;

    private Provider<TextSizeSelector> provideTextSizeSelectorProvider;

    private Provider<NucleusInteractorImpl<SettingsPanelInteractor.State>> provideInteractorImplProvider;

    private Provider<NucleusInteractor<SettingsPanelInteractor.State>> provideInteractorProvider;

    private Provider<SettingsPanelViewHolder> provideViewHolder$livetranslation_releaseProvider;

    /**
     * Parent whose interactor and interactor-impl providers are both read in initialize.
     */
    private final DaggerLiveTranslationComponent liveTranslationComponent;

    private final SettingsPanelComponentImpl settingsPanelComponentImpl = this;

    private SettingsPanelComponentImpl(DaggerLiveTranslationComponent liveTranslationComponent,
        Module module,
        ViewGroup rootViewParam,
        LiveTranslationAPI.CloseSettings closeFeatureParam,
        LiveTranslationAPI.OpenHistory openHistoryParam) {
      this.liveTranslationComponent = liveTranslationComponent;

      initialize(module, rootViewParam, closeFeatureParam, openHistoryParam);

    }

    @SuppressWarnings("unchecked")
    private void initialize(final Module module,
        final ViewGroup rootViewParam,
        final LiveTranslationAPI.CloseSettings closeFeatureParam,
        final LiveTranslationAPI.OpenHistory openHistoryParam) {
      this.rootViewProvider = InstanceFactory.create(rootViewParam);
      // The self provider is held in a local as well as in the field; the coordinator factory
      // receives the local, and both refer to the same provider.
      Provider settingsPanelComponentProvider = InstanceFactory.create(settingsPanelComponentImpl);
      this.settingsPanelComponentProvider = settingsPanelComponentProvider;
      this.closeFeatureProvider = InstanceFactory.create(closeFeatureParam);
      this.openHistoryProvider = InstanceFactory.create(openHistoryParam);
      // The coordinator impl takes this child, the close-settings callback and the open-history
      // callback, all wrapped just above.
      this.provideCoordinatorImpl$livetranslation_releaseProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideCoordinatorImpl$livetranslation_releaseFactory.create(module, settingsPanelComponentProvider, closeFeatureProvider, openHistoryProvider));
      // The start/stop control is built from the parent's interactor impl, so toggling it acts on
      // the parent's shared state.
      this.provideStartStopTranslationProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideStartStopTranslationFactory.create(module, liveTranslationComponent.provideInteractorImplProvider));
      // The text-size control is also built from the parent's interactor impl.
      this.provideTextSizeSelectorProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideTextSizeSelectorFactory.create(module, liveTranslationComponent.provideInteractorImplProvider));
      // Needs four inputs: the parent's interface-typed interactor, this child's coordinator, and
      // both controls. So it comes after all of them.
      this.provideInteractorImplProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideInteractorImplFactory.create(module, liveTranslationComponent.provideInteractorProvider, provideCoordinatorImpl$livetranslation_releaseProvider, provideStartStopTranslationProvider, provideTextSizeSelectorProvider));
      this.provideInteractorProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideInteractorFactory.create(module, provideInteractorImplProvider));
      // Wired last because it needs the root view and the interface-typed interactor from the
      // previous step.
      this.provideViewHolder$livetranslation_releaseProvider = DoubleCheck.provider(SettingsPanelComponent_Module_ProvideViewHolder$livetranslation_releaseFactory.create(module, rootViewProvider, provideInteractorProvider));
    }

    @Override
    public SettingsPanelCoordinatorImpl getCoordinator() {
      // Returns this child's single coordinator impl.
      return provideCoordinatorImpl$livetranslation_releaseProvider.get();
    }

    @Override
    public NucleusInteractorImpl<SettingsPanelInteractor.State> getInteractor() {
      return provideInteractorImplProvider.get();
    }

    @Override
    public SettingsPanelViewHolder getViewHolder() {
      return provideViewHolder$livetranslation_releaseProvider.get();
    }
  }

  // Requires a root view, a close callback and an open-history callback; a null passed to any
  // setter fails at once.
  public static final class SettingsPanelComponentBuilder implements SettingsPanelComponent.Builder {
    private ViewGroup rootView;

    private LiveTranslationAPI.CloseSettings closeFeature;

    private LiveTranslationAPI.OpenHistory openHistory;

    private final DaggerLiveTranslationComponent liveTranslationComponent;

    private SettingsPanelComponentBuilder(DaggerLiveTranslationComponent liveTranslationComponent) {
      this.liveTranslationComponent = liveTranslationComponent;
    }

    @Override
    public SettingsPanelComponent build() {
      // Checks run in order, so the first missing value named in the exception is the root view
      // when several are missing.
      Preconditions.checkBuilderRequirement(rootView, ViewGroup.class);
      Preconditions.checkBuilderRequirement(closeFeature, LiveTranslationAPI.CloseSettings.class);
      Preconditions.checkBuilderRequirement(openHistory, LiveTranslationAPI.OpenHistory.class);
      // Each build() passes a new SettingsPanelComponent.Module and yields an independent panel
      // child tied to the same parent.
      return new SettingsPanelComponentImpl(liveTranslationComponent, new SettingsPanelComponent.Module(), rootView, closeFeature, openHistory);
    }

    @Override
    public SettingsPanelComponentBuilder closeFeature(LiveTranslationAPI.CloseSettings closeFeature) {
      this.closeFeature = Preconditions.checkNotNull(closeFeature);
      return this;
    }

    @Override
    public SettingsPanelComponentBuilder openHistory(LiveTranslationAPI.OpenHistory openHistory) {
      this.openHistory = Preconditions.checkNotNull(openHistory);
      return this;
    }

    @Override
    public SettingsPanelComponentBuilder rootView(ViewGroup rootView) {
      this.rootView = Preconditions.checkNotNull(rootView);
      return this;
    }
  }
}
