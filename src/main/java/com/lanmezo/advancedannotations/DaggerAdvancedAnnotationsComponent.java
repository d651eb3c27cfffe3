/*
 * Builds and wires the advanced-annotations object graph from eight values supplied by the caller,
 * and exposes the finished AdvancedAnnotationsAPI through getApi. The Builder collects these
 * values, rejecting null in each setter, and build checks that all eight were set before it
 * creates the component with a new AdvancedAnnotationsModule. The constructor passes everything to
 * initialize. That method wraps each supplied value in an InstanceFactory and each module-made
 * object in a DoubleCheck provider, so each module object is created lazily on its first get and
 * then reused for the life of the component. Providers are assigned in dependency order, because
 * each factory is handed the provider fields it needs at the moment it is created.
 */
package com.lanmezo.advancedannotations;

import android.content.Context;
import android.view.ViewGroup;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.InitialSenderColor;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.MessageSender;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.SenderIdGetter;
import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI.StateHandler;
import com.lanmezo.advancedannotations.data.API;
import com.lanmezo.advancedannotations.domain.AdvancedAnnotationsRepository;
import com.lanmezo.advancedannotations.domain.drawer.AnnotationDrawer;
import com.lanmezo.advancedannotations.domain.drawingmode.DrawingModeSelector;
import com.lanmezo.advancedannotations.domain.event.EventInterpreter;
import com.lanmezo.advancedannotations.domain.event.EventInterpreterImpl;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParser;
import com.lanmezo.advancedannotations.domain.parser.AdvancedAnnotationsParserImpl;
import com.lanmezo.advancedannotations.domain.settings.SettingsInteractor;
import com.lanmezo.libraries.network.NetworkConnector;

import dagger.internal.DaggerGenerated;
import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import io.reactivex.rxjava3.core.Scheduler;

import javax.inject.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class DaggerAdvancedAnnotationsComponent implements AdvancedAnnotationsComponent {
  private final DaggerAdvancedAnnotationsComponent advancedAnnotationsComponent = this;

  // Providers for the values given to the Builder; each one returns that exact instance on every
  // get.
  private Provider<Context> contextProvider;

  private Provider<Scheduler> mainSchedulerProvider;

  private Provider<AdvancedAnnotationsAPI.AdvancedAnnotationsSettingsUrl> urlProvider;

  private Provider<NetworkConnector> networkConnectorProvider;

  private Provider<AdvancedAnnotationsAPI.MessageSender> messageSenderProvider;

  private Provider<AdvancedAnnotationsAPI.StateHandler> stateHandlerProvider;

  private Provider<AdvancedAnnotationsAPI.SenderIdGetter> senderIdGetterProvider;

  private Provider<AdvancedAnnotationsAPI.InitialSenderColor> initialSenderColorProvider;

  // Each module-backed provider from here down is wrapped in DoubleCheck, so it builds its object
  // once, on the first get, and returns that same object afterwards; the container, repository,
  // settings interactor and so on exist once per component.
  private Provider<ViewGroup> provideContainer$advancedannotations_releaseProvider;

  private Provider<API> provideAPI$advancedannotations_releaseProvider;

  private Provider<AdvancedAnnotationsRepository> provideRepository$advancedannotations_releaseProvider;

  private Provider<SettingsInteractor> provideSettingsInteractor$advancedannotations_releaseProvider;

  private Provider<DrawingModeSelector> provideDrawingModeSelector$advancedannotations_releaseProvider;

  private Provider<EventInterpreterImpl> provideEventInterpreterImpl$advancedannotations_releaseProvider;

  private Provider<EventInterpreter.Out> provideEventInterpreterOut$advancedannotations_releaseProvider;

  private Provider<AdvancedAnnotationsParserImpl> provideParserImpl$advancedannotations_releaseProvider;

  private Provider<AdvancedAnnotationsParser.Out> provideParserOut$advancedannotations_releaseProvider;

  private Provider<AnnotationDrawer> provideDrawer$advancedannotations_releaseProvider;

  private Provider<EventInterpreter> provideEventInterpreter$advancedannotations_releaseProvider;

  private Provider<AdvancedAnnotationsAPI> provideAdvancedAnnotationAPI$advancedannotations_releaseProvider;

  // Private, so instances come only from Builder.build, which has already checked that no argument
  // is missing.
  private DaggerAdvancedAnnotationsComponent(AdvancedAnnotationsModule advancedAnnotationsModuleParam,
      Context contextParam, Scheduler mainSchedulerParam,
      AdvancedAnnotationsSettingsUrl urlParam, NetworkConnector networkConnectorParam,
      MessageSender messageSenderParam, StateHandler stateHandlerParam,
      SenderIdGetter senderIdGetterParam, InitialSenderColor initialSenderColorParam) {

    // Only wiring happens here; no module object is created yet, because the DoubleCheck providers
    // defer creation until a get call reaches them.
    initialize(advancedAnnotationsModuleParam, contextParam, mainSchedulerParam, urlParam, networkConnectorParam, messageSenderParam, stateHandlerParam, senderIdGetterParam, initialSenderColorParam);

  }

  // Each call returns a new, empty Builder, so separate builds produce separate components with
  // separate graphs.
  public static AdvancedAnnotationsComponent.Builder builder() {
    return new DaggerAdvancedAnnotationsComponent.Builder();
  }

  @SuppressWarnings("unchecked")
  private void initialize(final AdvancedAnnotationsModule advancedAnnotationsModuleParam,
      final Context contextParam, final Scheduler mainSchedulerParam,
      final AdvancedAnnotationsSettingsUrl urlParam, final NetworkConnector networkConnectorParam,
      final MessageSender messageSenderParam, final StateHandler stateHandlerParam,
      final SenderIdGetter senderIdGetterParam,
      final InitialSenderColor initialSenderColorParam) {

    // Each factory receives provider fields that must already be assigned; moving a line above the
    // line that assigns a provider it uses would pass null into that factory. For example, the
    // container provider on the next line needs contextProvider from this line.
    this.contextProvider = InstanceFactory.create(contextParam);
    this.provideContainer$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideContainer$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, contextProvider));
    this.networkConnectorProvider = InstanceFactory.create(networkConnectorParam);
    this.provideAPI$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideAPI$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, networkConnectorProvider));
    this.urlProvider = InstanceFactory.create(urlParam);
    // The repository is built from the API, which itself comes from the network connector, and
    // from the settings URL; the settings interactor on the next line is built on top of this
    // single repository.
    this.provideRepository$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideRepository$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideAPI$advancedannotations_releaseProvider, urlProvider));
    this.provideSettingsInteractor$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideSettingsInteractor$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideRepository$advancedannotations_releaseProvider));
    this.initialSenderColorProvider = InstanceFactory.create(initialSenderColorParam);
    this.provideDrawingModeSelector$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideDrawingModeSelector$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, initialSenderColorProvider));
    this.mainSchedulerProvider = InstanceFactory.create(mainSchedulerParam);
    // The event interpreter implementation depends on the container, drawing mode selector,
    // settings interactor and main scheduler, so all four must be assigned above this line.
    this.provideEventInterpreterImpl$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreterImpl$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideContainer$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, mainSchedulerProvider));
    // Both this Out provider and the EventInterpreter provider further down take the one cached
    // EventInterpreterImpl as their input, so the parser, the drawer and the API are all built
    // from the same implementation instance.
    this.provideEventInterpreterOut$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreterOut$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideEventInterpreterImpl$advancedannotations_releaseProvider));
    this.senderIdGetterProvider = InstanceFactory.create(senderIdGetterParam);
    // The parser gets the interpreter's Out and the sender id getter; its own Out on the next line
    // is then given to the drawer.
    this.provideParserImpl$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideParserImpl$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideEventInterpreterOut$advancedannotations_releaseProvider, senderIdGetterProvider));
    this.provideParserOut$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideParserOut$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideParserImpl$advancedannotations_releaseProvider));
    // The drawer shares the same container, settings interactor, drawing mode selector and
    // scheduler instances as the event interpreter, because all of them come from the cached
    // providers above.
    this.provideDrawer$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideDrawer$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideContainer$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, provideParserOut$advancedannotations_releaseProvider, provideEventInterpreterOut$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, mainSchedulerProvider));
    this.provideEventInterpreter$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideEventInterpreter$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideEventInterpreterImpl$advancedannotations_releaseProvider));
    this.messageSenderProvider = InstanceFactory.create(messageSenderParam);
    this.stateHandlerProvider = InstanceFactory.create(stateHandlerParam);
    // The API is the root of the graph; it is assigned last because it depends on the container,
    // settings interactor, selector, drawer, interpreter, parser, message sender and state
    // handler.
    this.provideAdvancedAnnotationAPI$advancedannotations_releaseProvider = DoubleCheck.provider(AdvancedAnnotationsModule_ProvideAdvancedAnnotationAPI$advancedannotations_releaseFactory.create(advancedAnnotationsModuleParam, provideContainer$advancedannotations_releaseProvider, provideSettingsInteractor$advancedannotations_releaseProvider, provideDrawingModeSelector$advancedannotations_releaseProvider, provideDrawer$advancedannotations_releaseProvider, provideEventInterpreter$advancedannotations_releaseProvider, provideParserImpl$advancedannotations_releaseProvider, messageSenderProvider, stateHandlerProvider));
  }

  @Override
  public AdvancedAnnotationsAPI getApi() {
    // The first call creates the whole chain through the cached providers; later calls return the
    // same API object.
    return provideAdvancedAnnotationAPI$advancedannotations_releaseProvider.get();
  }

  // Setters may be called in any order, and a later call to the same setter replaces the earlier
  // value.
  public static final class Builder implements AdvancedAnnotationsComponent.Builder {
    private Context context;

    private Scheduler mainScheduler;

    private InitialSenderColor initialSenderColor;

    private AdvancedAnnotationsSettingsUrl url;

    private NetworkConnector networkConnector;

    private MessageSender messageSender;

    private StateHandler stateHandler;

    private SenderIdGetter senderIdGetter;

    private Builder() {
    }

    @Override
    public Builder context(Context context) {
      // checkNotNull throws NullPointerException on null, so a null input fails at the setter, not
      // later in build.
      this.context = Preconditions.checkNotNull(context);
      return this;
    }

    @Override
    public Builder mainScheduler(Scheduler mainScheduler) {
      this.mainScheduler = Preconditions.checkNotNull(mainScheduler);
      return this;
    }

    @Override
    public Builder initialSenderColor(InitialSenderColor initialSenderColor) {
      this.initialSenderColor = Preconditions.checkNotNull(initialSenderColor);
      return this;
    }

    @Override
    public Builder url(AdvancedAnnotationsSettingsUrl url) {
      this.url = Preconditions.checkNotNull(url);
      return this;
    }

    @Override
    public Builder networkConnector(NetworkConnector networkConnector) {
      this.networkConnector = Preconditions.checkNotNull(networkConnector);
      return this;
    }

    @Override
    public Builder messageSender(MessageSender messageSender) {
      this.messageSender = Preconditions.checkNotNull(messageSender);
      return this;
    }

    @Override
    public Builder stateHandler(StateHandler stateHandler) {
      this.stateHandler = Preconditions.checkNotNull(stateHandler);
      return this;
    }

    @Override
    public Builder senderIdGetter(SenderIdGetter senderIdGetter) {
      this.senderIdGetter = Preconditions.checkNotNull(senderIdGetter);
      return this;
    }

    @Override
    public AdvancedAnnotationsComponent build() {
      // checkBuilderRequirement throws IllegalStateException, naming the class, for any setter
      // that was never called; the order of these checks decides which missing value is reported
      // first.
      Preconditions.checkBuilderRequirement(context, Context.class);
      Preconditions.checkBuilderRequirement(mainScheduler, Scheduler.class);
      Preconditions.checkBuilderRequirement(url, AdvancedAnnotationsSettingsUrl.class);
      Preconditions.checkBuilderRequirement(networkConnector, NetworkConnector.class);
      Preconditions.checkBuilderRequirement(messageSender, MessageSender.class);
      Preconditions.checkBuilderRequirement(stateHandler, StateHandler.class);
      Preconditions.checkBuilderRequirement(senderIdGetter, SenderIdGetter.class);
      Preconditions.checkBuilderRequirement(initialSenderColor, InitialSenderColor.class);
      // The arguments follow the constructor's parameter order, which differs from the order of
      // the checks above; swapping two of the same-typed positions would compile only if their
      // types matched, so the types guard this ordering.
      return new DaggerAdvancedAnnotationsComponent(new AdvancedAnnotationsModule(), context, mainScheduler, url, networkConnector, messageSender, stateHandler, senderIdGetter, initialSenderColor);
    }
  }
}
