/*
 * Connects the user to the Rtcc network and, once both the connection and the user registration
 * are confirmed, hands the scenario to the call step that fits the role and call distribution. run
 * checks AR availability and binds the scenario service. onServiceConnected then builds a User
 * from the session, with its type chosen by role and distribution and with display name, suffix,
 * network flags, environment and live translation language, and calls Rtcc connect. Status and
 * registration events both lead to onUserConnected, which advances only when the step is ACTIVE
 * and both conditions hold. Errors and interrupt tear the connection down, and the step fails only
 * once Rtcc is IDLE.
 */
package com.lanmezo.universal.scenario.steps;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.lanmezo.livetranslation.LiveTranslationAPI;
import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.ProviderCustomization;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.internal.report.CaseReportClient;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.universal.scenario.Step;

import java.util.List;
import java.util.Objects;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.presence.RegistrationEvent;
import net.midanex.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ConnectionStep extends Step implements Step.WithSession {

    @NonNull
    private final Session session;

    /**
     * Shared by all instances. When it is true at CONNECTED, a decline is sent over the data
     * channel instead of continuing, and interrupt resets it to false.
     */
    public static boolean declined = false;

    /**
     * <p>
     * Initialize the connection step
     * </p>
     *
     * @param session working session describing all parameters concerning the use case configuration.
     */
    public ConnectionStep(@NonNull Session session) {
        this.session = session;
    }

    /**
     * <p>
     * Prepare user with the appropriate configuration based on use case parameters
     * </p>
     *
     * @param <U>     type used to nested the build logic
     * @param builder user builder to configure
     * @param session the working session configuration parameters
     * @return the configured builder
     */
    @SuppressWarnings("unchecked")
    @NonNull
    private static <U extends User.Builder<?, ?>> U configureUserWithDefaultValues(@NonNull U builder, Session session, @NonNull Context context) {
        builder.hap(session.hap());

        // createDisplayName also patches the case report as a side effect.
        builder.displayName(createDisplayName(session, context));

        // An empty suffix is replaced and written back to the session config, so later connections
        // reuse the same value; only external and six-digit builders take a suffix.
        if (TextUtils.isEmpty(session.config.suffix())) {
            session.config.suffix(Utils.safeSuffix(null));
        }

        String suffix = session.config.suffix();
        if (builder instanceof User.External.Builder) {
            ((User.External.Builder) builder).suffix(suffix);
        } else if (builder instanceof User.SixDigits.Builder) {
            ((User.SixDigits.Builder) builder).suffix(suffix);
        }

        return builder;
    }


    /**
     * Resolution order: the agent name for a HOST with an agent, then the config display name,
     * then the session reference, then an empty string for CODE distribution, and finally the
     * device name. patchDisplayName runs on every path that does not return the agent name.
     */
    private static String createDisplayName(@NonNull Session session, @NonNull Context context) {
        if (session.config.role() == Session.Role.HOST) {
            final Agent agent = Universal.agent().get();
            // Host => Agent Name
            if (agent != null) {
                return agent.name();
            }
        }

        patchDisplayName();

        if (session.config.displayName() != null) {
            return session.config.displayName();
        }

        final String reference = session.reference();

        if (!TextUtils.isEmpty(reference)) {
            return reference;
        }

        if (session.usecase.callDistribution() == Usecase.CallDistribution.CODE) {
            return "";
        }

        return ContextExtensionsKt.deviceName(context);
    }

    @NonNull
    private static User.External.Builder createExternalUser(@NonNull Session session, @NonNull Context context) {
        return configureUserWithDefaultValues(User.external(session.appId(), session.uid()), session, context);
    }

    @NonNull
    private static User.Internal.Builder createInternalUser(@NonNull Session session, @NonNull Context context) {
        final User.Internal.Builder builder = User.internal(session.appId(), session.rtccToken());
        // The internal user authenticates with the rtcc token, so the uid is carried separately in
        // extras.
        builder.extras().putString("uid", session.uid());
        configureUserWithDefaultValues(builder, session, context);
        return builder;
    }

    @NonNull
    private static User.SixDigits.Builder createSixDigitsUser(@NonNull Session session, @NonNull Context context) {
        return configureUserWithDefaultValues(User.sixDigits(session.appId(), session.config.pin()), session, context);
    }

    /**
     * <p>
     * Build the expected user based on configuration parameters in order to authenticate the user
     * on the network.
     * </p>
     *
     * @param session the working session configuration parameters
     * @return the configured builder
     */
    @NonNull
    private static User.Builder<?, ?> createUser(@NonNull Session session, @NonNull Context context) {
        final Usecase.CallDistribution distribution = session.usecase.callDistribution();

        // A missing distribution throws here, and onServiceConnected catches that and interrupts.
        Objects.requireNonNull(distribution, "Call Distribution is null");

        Session.Role role = session.config.role();

        // ATTENDEE always connects as external, whatever the distribution. For other roles, ACD
        // gives external; CODE gives internal for HOST and a pin-based six-digit user otherwise;
        // DIRECT gives internal for HOST and external otherwise.
        if (role == Session.Role.ATTENDEE) {
            return createExternalUser(session, context);
        }

        switch (distribution) {
            case ACD:
                return createExternalUser(session, context);
            case CODE:
                return role == Session.Role.HOST ? createInternalUser(session, context) : createSixDigitsUser(session, context);
            case DIRECT:
                return role == Session.Role.HOST ? createInternalUser(session, context) : createExternalUser(session, context);
            default:
                throw new AssertionError("Invalid configuration mode to create a user: " + distribution);
        }
    }

    /**
     * Returns the parsed value of the first customization with this name. It returns false when
     * the list is null or has no such entry, and the two finders below work the same way for their
     * own names.
     */
    private boolean findConsoleSslPlugin(List<ProviderCustomization> providerCustomizationList) {
        boolean result = false;
        if (providerCustomizationList == null) {
            return result;
        }
        for (ProviderCustomization customization : providerCustomizationList) {
            if (customization.name().equals("console_ssl_plugin")) {
                result = parseCustomBoolean(customization.value());
                break;
            }
        }
        return result;
    }

    private boolean findLocalUdpCusto(List<ProviderCustomization> providerCustomizationList) {
        boolean result = false;
        if (providerCustomizationList == null) {
            return result;
        }
        for (ProviderCustomization customization : providerCustomizationList) {
            if (customization.name().equals("rtcc_localudp_disabled")) {
                result = parseCustomBoolean(customization.value());
                break;
            }
        }
        return result;
    }

    private boolean findUsapCusto(List<ProviderCustomization> providerCustomizationList) {
        boolean result = false;
        if (providerCustomizationList == null) {
            return result;
        }
        for (ProviderCustomization customization : providerCustomizationList) {
            if (customization.name().equals("rtcc_usapturn_disabled")) {
                result = parseCustomBoolean(customization.value());
                break;
            }
        }
        return result;
    }

    /**
     * GUEST with ACD, CODE or DIRECT gets the ACD, guest pincode or direct call step. HOST
     * supports only CODE and throws for anything else, and ATTENDEE always gets the attendee step.
     * A null distribution, or a GUEST case not listed, returns null, which onUserConnected turns
     * into interrupt.
     */
    private Step nextStep() {
        final Session session = this.session;
        Session.Role role = session.config.role();
        final Usecase.CallDistribution distribution = session.usecase.callDistribution();
        if (distribution == null) {
            return null;
        }
        switch (role) {
            case GUEST:
                switch (distribution) {
                    case ACD:
                        return AcdCallStep.with(session);
                    case CODE:
                        return GuestPincodeCallStep.with(session);
                    case DIRECT:
                        return DirectCallStep.with(session);
                    default:
                        break;
                }
                break;
            case HOST:
                switch (distribution) {
                    case CODE:
                        return HostPincodeCallStep.with(session);
                    default:
                        throw new UnsupportedOperationException(distribution + " ~ " + session.config.role());
                }
            case ATTENDEE:
                return AttendeeCallStep.with(session);
        }
        return null;
    }

    /**
     * Moves on to the next step once the connection is established and the user is registered
     */
    private synchronized void onUserConnected() {
        // Synchronized because both registration and status events call this method; the ACTIVE
        // check stops a second caller from advancing again after success or interrupt.
        if (!is(Step.State.ACTIVE)) {
            return;
        }

        final Rtcc rtcc = Rtcc.instance();
        final User user = rtcc.user();

        // Requires socket CONNECTED and user REGISTERED together. Whichever event arrives first
        // only logs, and the second one completes the move.
        if (rtcc.status() == Rtcc.Status.CONNECTED && user != null && user.status() == User.Status.REGISTERED) {
            // The dead-party timeout and the case-report connection are set before the step moves
            // on.
            rtcc.utils().setDeadPartyTimeout(session.config.deadPartyTimeout());
            CaseReportClient.onConnected(session, user);
            final Step next = nextStep();

            if (next == null) {
                interrupt();
            } else {
                success(next);
            }
        } else {
            Universal.logger().d("Wait for full CONNECTED/REGISTERED rtcc: %s user: %s", rtcc.status(), user != null ? user.status() : null);
        }
    }

    private boolean parseCustomBoolean(String rawValue) {
        if (rawValue == null) {
            return false;
        } else {
            // Trims, then accepts "1" or "true" in any casing; for example " TRUE " gives true,
            // while "yes", "0" and null give false.
            return "1".equals(rawValue.trim()) || Boolean.parseBoolean(rawValue.trim());
        }
    }

    /**
     * Sends a patch shaped as case-report holding state, an optional display_name, and an attendee
     * or guest object with an optional invitation. The state is display-name-skipped only when the
     * mode is "optional" and no display name is set. It reads the global Session.get() rather than
     * a parameter.
     */
    private static void patchDisplayName() {
        Session session = Session.get();
        Session.get().config.displayNameMode();

        JSONObject modeCaseReport = new JSONObject();
        JSONObject caseReport = new JSONObject();

        try {
            if ("optional".equals(session.config.displayNameMode()) && session.config.displayName() == null) {
                caseReport.put("state", "display-name-skipped");
            } else {
                caseReport.put("state", "display-name-set");
                caseReport.put("display_name", session.config.displayName());
            }

            JSONObject role = new JSONObject();
            String invite = session.config.invitation();
            if (invite != null) {
                role.put("invitation", invite);
            }

            if (session.config.role() == Session.Role.ATTENDEE) {
                caseReport.put("attendee", role);
            }

            if (session.config.role() == Session.Role.GUEST) {
                caseReport.put("guest", role);
            }

            modeCaseReport.put("case-report", caseReport);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CaseReportClient.patchCaseReport(Session.get(), modeCaseReport, session.caseReportId());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void interrupt() {

        // Clearing the flag lets the next connection attempt go ahead normally.
        declined = false;

        final Rtcc rtcc = Rtcc.instance();
        // Only from IDLE does the step unbind and fail. Other states just request a disconnect,
        // and onRtccError calls interrupt again when it sees DISCONNECTED with Rtcc at IDLE.
        switch (rtcc.status()) {
            case CONNECTED:
            case NETWORK_LOST:
                rtcc.disconnect();
                break;
            case IDLE:
                unbindService();
                failure();
                break;
            case CONNECTING:
                rtcc.disconnect();
                break;
            case DISCONNECTING:
                rtcc.disconnect();
                break;
        }
    }

    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
    }

    @Event
    public void onRegistrationEvent(RegistrationEvent event) {
        // Other registration statuses are ignored, and onUserConnected still rechecks the socket
        // status itself.
        if (event.status() == User.Status.REGISTERED) {
            onUserConnected();
        }
    }

    private void toastConnectionError(@NonNull Rtcc.Error e) {
        final Context context = Universal.context();
        Toast.makeText(context, context.getString(R.string.universal_connection_error, e.name()), Toast.LENGTH_LONG).show();
    }

    @Event
    public void onRtccError(@NonNull Rtcc.Error e) {
        // DISCONNECTED is the normal end of a teardown, so it shows no toast.
        if (e != Rtcc.Error.DISCONNECTED) {
            toastConnectionError(e);
        }

        // For these three errors a connection that is not idle is disconnected first, and at IDLE
        // interrupt unbinds and fails the step. Any other error only shows the toast.
        switch (e) {

            case BAD_CREDENTIALS:
            case NETWORK_ERROR:
            case DISCONNECTED:
                if (Rtcc.instance().status() != Rtcc.Status.IDLE) {
                    Rtcc.instance().disconnect();
                } else {
                    interrupt();
                }
                break;
        }
    }

    /**
     * Listen the user authentication or connection
     *
     * @param status new status of the web socket
     */
    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        switch (status) {
            case CONNECTED:
                if (declined) {
                    // The recipient uid comes from the config uid, then from the guestReady guest
                    // uid, then from the literal fallback. The decline bytes go to that uid before
                    // interrupting, so this connection only serves to notify the other side.
                    String uid = this.session.config.uid();

                    if (uid == null && this.session.config.guestReady() != null) {
                        if (this.session.config.guestReady().guestUid() != null) {
                            uid = this.session.config.guestReady().guestUid();
                        }
                    }
                    if (uid == null) {
                        uid = "recipent";
                    }

                    byte[] decline = "@M2M_DECLINE@".getBytes();
                    Rtcc.instance().dataChannel().send(decline, 0, uid);
                    interrupt();
                } else {
                    onUserConnected();
                }

                break;
        }
    }

    @Override
    public void onServiceConnected(@NonNull ScenarioService service) {
        super.onServiceConnected(service);

        // Without an expected network the step interrupts at once, which fails it from IDLE.
        if (!networkExpected()) {
            interrupt();
            return;
        }

        User.Builder<?, ?> builder = null;
        try {
            final Session.Role role = session.config.role();
            builder = createUser(session, Universal.context());

            boolean localUdpCusto;
            boolean usapCusto;
            boolean sslPlugin;

            // ATTENDEE and GUEST take the network flags from the usecase, while HOST takes them
            // from the agent's provider customizations, where a missing entry gives false.
            if (role == Session.Role.ATTENDEE || role == Session.Role.GUEST) {
                localUdpCusto = session.usecase.localUdp();
                usapCusto = session.usecase.usapTurn();
                sslPlugin = session.usecase.sslPlugin();
            } else {
                usapCusto = findUsapCusto(Universal.agent().providerCustomizations());
                localUdpCusto = findLocalUdpCusto(Universal.agent().providerCustomizations());
                sslPlugin = findConsoleSslPlugin(Universal.agent().providerCustomizations());
            }

            builder.rtccLocalUdpDisabled(localUdpCusto);

            builder.rtccUsapTurnDisabled(usapCusto);

            builder.rtccAttendeeSslPlugin(sslPlugin);

            builder.rtccAdvancedAnnotations(session.usecase.useAdvancedAnnotations);
            builder.rtccEnvironment(session.environment().getEnvironmentPlatform());

            LiveTranslationAPI impl = SDKInjectorI.Companion.getInjector().getReferenceComponent().getLiveTranslationAPI();
            Language language = impl.getSelectedLanguage();

            // Uses the selected live translation language tag, or the API's default language when
            // none is selected.
            if (language != null) {
                builder.liveTranslationLanguage(language.getTag());
            } else {
                builder.liveTranslationLanguage(impl.getDefaultLanguage());
            }

            Rtcc.instance().connect(builder, session.rtccJwt);
        } catch (Exception e) {
            e.printStackTrace();
            Universal.logger().e("Unable to connect this user: " + builder);
            interrupt();
        }
    }

    @Override
    public void onServiceDisconnected() {
        super.onServiceDisconnected();
    }

    @Override
    public void onUnbind() {
        Universal.unregister(this);
    }

    @Override
    public void run() {
        // The AR check runs before binding, and the connection itself only starts in
        // onServiceConnected once the bind completes.
        Universal.ar().checkArCoreAvailability();
        bindService();
    }

    @Override
    @NonNull
    public Session session() {
        return session;
    }
}
