package com.lanmezo.universal.scenario.steps;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.advancedannotations.AdvancedAnnotationsAPI;
import com.lanmezo.capabilities.CapabilitiesRepository;
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasourceImpl;
import com.lanmezo.common.DataChannelAction;
import com.lanmezo.gpslocation.GpsRepository;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.CreateRecordingCallback;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.internal.model.DeviceMonitoring;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.internal.util.Utils;
import com.lanmezo.universal.internal.view.UvcProducer;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;

import net.midanex.sdk.Call;
import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.AnnotationTypeCommand;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.event.presence.RegistrationEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.inject.Inject;

/**
 * The last step of a scenario: the call. Subclasses place or answer the call in
 * {@link #execute()}, once the service is bound and the call component built. The call screen
 * opens when the call is active; the step succeeds when the engine is idle again after the call.
 * Bus handlers are annotated here, so a subclass's override runs whether it is annotated or not.
 */
public abstract class CallStep extends Step implements Step.WithSession {
    /**
     * The last recording the host created without starting it, and its mode: the call screen's
     * recording button starts it.
     */
    public static CreateRecordingCallback.Success success;
    public static RecordingModule.Mode mode;

    @Inject
    public AdvancedAnnotationsAPI advancedAnnotationsAPI;
    @Inject
    public CapabilitiesRepository capabilitiesRepository;
    @Inject
    public GpsRepository gpsRepository;

    @NonNull
    protected final Rtcc rtcc = Rtcc.instance();
    @NonNull
    private final Session session;
    @NonNull
    private final List<Delegate> delegates = new CopyOnWriteArrayList<>();
    @Nullable
    private CallRecordingPlugin recordingPlugin;
    @Nullable
    private String dataInBandRequestId;
    @Nullable
    private UvcProducer uvcProducer;
    /** The device's status, sent to the call's peers while the call is active. */
    @Nullable
    private DeviceMonitoring deviceMonitoring;

    /**
     * Receives the remote party's in-band actions while the call runs.
     */
    public interface Delegate {
        void onForwardInbandDataChannel(@NonNull DataChannelAction action, @Nullable String data);

        void onRefreshCallButtons();
    }

    public CallStep(@NonNull Session session) {
        this.session = session;
    }

    /**
     * Places or waits for the call.
     */
    public abstract void execute();

    @NonNull
    @Override
    public Session session() {
        return session;
    }

    @CallSuper
    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
        session.remoteState.start(this);
        recordingPlugin = CallRecordingPlugin.create(this);
        recordingPlugin.onBind(scenario);
    }

    @CallSuper
    @Override
    public void onUnbind() {
        if (recordingPlugin != null) {
            recordingPlugin.onUnbind();
        }
        session.remoteState.stop(this);
        Universal.unregister(this);
        SDKInjectorI.Companion.getInjector().destroyCallComponent();
    }

    @Override
    public void run() {
        bindService();
    }

    @Override
    public void onServiceConnected(@NonNull ScenarioService service) {
        super.onServiceConnected(service);
        createCallComponent();
        updateServiceNotification();
        execute();
    }

    /**
     * Ends the call and the connection; the step ends once the engine is idle.
     */
    @Override
    public void interrupt() {
        if (rtcc.status() == Rtcc.Status.IDLE) {
            super.interrupt();
            return;
        }
        final Call call = rtcc.call().get();
        if (call != null && call.status() != Call.Status.ENDED) {
            call.hangup();
        }
        rtcc.disconnect();
    }

    private void createCallComponent() {
        final String role = session.config.role().name();
        SDKInjectorI.Companion.getInjector().createCallComponent(
                () -> {
                    final User user = rtcc.user();
                    return user != null && user.uidLocal() != null ? user.uidLocal().hashCode() : 0;
                },
                new AdvancedAnnotationsAPI.InitialSenderColor(session.config.role() == Session.Role.HOST ? "FF3B30" : "007AFF"),
                message -> rtcc.dataChannel().sendInBand(message.getMessage()),
                new AdvancedAnnotationsAPI.StateHandler() {
                    @Override
                    public void onError(@NonNull Throwable throwable) {
                        Universal.logger().e("Advanced annotations (%s): %s", role, throwable);
                    }

                    @Override
                    public void onReady() {
                        notifyRefreshCallButtons();
                    }
                },
                session.annotationsUrl(),
                session.config
        ).inject(this);
    }

    /**
     * Accepts with the usecase's start settings of this user: camera on or off, and its side.
     */
    public void accept(@NonNull Call call) {
        final Usecase.User user = session.usecase.user(session.config);
        call.accept(user == null ? new Call.Parameters() : new Call.Parameters()
                .video(user.camera)
                .cameraSource(user.videoCapture == Usecase.VideoCapture.FRONT ? VideoModule.CameraSource.FRONT : VideoModule.CameraSource.BACK));
    }

    public void call(@NonNull MeetingPoint meetingPoint) {
        meetingPoint.call();
    }

    /**
     * Joins the meeting point of the pincode; its host's acceptance then places the call.
     */
    public void call(@NonNull String pin) {
        rtcc.meetingPoint().asAttendee(pin).join();
    }

    public void sendDataChannel(@NonNull String uid, @NonNull String message) {
        rtcc.dataChannel().send(message.getBytes(), 0, uid);
    }

    public void updateServiceNotification() {
        final ScenarioService service = service();
        if (service != null) {
            service.updateNotification();
        }
    }

    public void register(@NonNull Delegate delegate) {
        if (!delegates.contains(delegate)) {
            delegates.add(delegate);
        }
    }

    public void unregister(@NonNull Delegate delegate) {
        delegates.remove(delegate);
    }

    /**
     * @return the payload of the remote party's last geolocation request.
     */
    @Nullable
    public String getDataInBandRequestId() {
        return dataInBandRequestId;
    }

    /**
     * @return the producer of a USB camera, kept with the call so it outlives the call screen.
     */
    @NonNull
    public UvcProducer getUvcProducer() {
        if (uvcProducer == null) {
            uvcProducer = new UvcProducer(Universal.context());
        }
        return uvcProducer;
    }

    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        final Context context = Universal.context();
        switch (event.status()) {
            case ACTIVE:
                event.call().setAnnotationTypeCallback(new AnnotationTypeCommand() {
                    @Override
                    public void standalone() {
                        advancedAnnotationsAPI.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Standalone);
                    }

                    @Override
                    public void driven() {
                        advancedAnnotationsAPI.selectUpdateCapability(AdvancedAnnotationsAPI.UpdateCapability.Driven);
                    }
                });
                updateServiceNotification();
                deviceMonitoring = DeviceMonitoring.create(context, rtcc.user());
                DeviceMonitoring.start(deviceMonitoring);
                CallActivity.start(context);
                break;
            case ENDED:
                DeviceMonitoring.stop(deviceMonitoring);
                capabilitiesRepository.cancel();
                Utils.toastCallReport(event, context);
                rtcc.bus().post(new CallReportEvent(event.call(), session));
                rtcc.disconnect();
                break;
            default:
                break;
        }
    }

    @Event
    public void onRegistrationEvent(@NonNull RegistrationEvent event) {
    }

    /**
     * The engine back to idle ends the step.
     */
    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        if (status == Rtcc.Status.IDLE && is(State.ACTIVE)) {
            success();
        }
    }

    @Event
    public void onDataChannelOutOfBandEvent(@NonNull DataChannelOutOfBandEvent event) {
        onDataChannelMessage(event);
    }

    /**
     * An out-of-band message addressed to this user.
     */
    public void onDataChannelMessage(@NonNull DataChannelOutOfBandEvent event) {
    }

    /**
     * An in-band message: the console's capabilities request (answered, then kept up to date until
     * the call ends), an action of the remote party (forwarded to the delegates), a console's
     * driven annotation request (JSON), or else an annotation.
     */
    @Event
    public void onDataChannelInBandEvent(@NonNull DataChannelInBandEvent event) {
        final byte[] payload = event.payload();
        if (payload == null) {
            return;
        }
        final String value = new String(payload);
        final String capabilitiesRequest = RtccDatasourceImpl.REQUEST + DataChannelAction.SEPARATOR;
        if (value.startsWith(capabilitiesRequest)) {
            final User user = rtcc.user();
            capabilitiesRepository.register(user == null ? null : user.uidLocal(), value.substring(capabilitiesRequest.length()));
            return;
        }
        final DataChannelAction action = parseAction(value);
        if (action == null) {
            if (advancedAnnotationsAPI != null && value.startsWith("{")) {
                advancedAnnotationsAPI.selectDrivenMode(new AdvancedAnnotationsAPI.AnnotationRequest(value));
            } else if (advancedAnnotationsAPI != null) {
                advancedAnnotationsAPI.processAnnotation(new AdvancedAnnotationsAPI.InbandMessageAnnotation(value));
            }
            return;
        }
        final String data = extraOf(action, value);
        if (action == DataChannelAction.REQUEST_GEOLOCATION) {
            dataInBandRequestId = data;
            // The request waits for the call screen; the screen, if it listens now, takes it at once.
            session.parameters.isPendingLocationRequest = true;
        }
        onDataChannelAction(action);
        for (Delegate delegate : delegates) {
            delegate.onForwardInbandDataChannel(action, data);
        }
        notifyRefreshCallButtons();
    }

    public void onDataChannelAction(@NonNull DataChannelAction action) {
    }

    private void notifyRefreshCallButtons() {
        for (Delegate delegate : delegates) {
            delegate.onRefreshCallButtons();
        }
    }

    /**
     * @return the action whose wire name starts the message (the longest one), or null.
     */
    @Nullable
    static DataChannelAction parseAction(@NonNull String value) {
        DataChannelAction found = null;
        for (DataChannelAction action : DataChannelAction.values()) {
            final String name = action.name();
            if (value.startsWith(name) && (found == null || name.length() > found.name().length())
                    && (value.length() == name.length() || !isNameChar(value.charAt(name.length())))) {
                found = action;
            }
        }
        return found;
    }

    /**
     * @return what follows the action's name and its separator, or null when nothing does.
     */
    @Nullable
    static String extraOf(@NonNull DataChannelAction action, @NonNull String value) {
        final int start = action.name().length() + 1;
        return start < value.length() ? value.substring(start) : null;
    }

    private static boolean isNameChar(char c) {
        return Character.isLetterOrDigit(c) || c == '_';
    }
}
