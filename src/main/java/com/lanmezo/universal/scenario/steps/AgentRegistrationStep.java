/*
 * Registers the device as an agent. run() fetches the Firebase messaging token. On success,
 * onSuccess builds either the old registration from the temporary token or the new SSO one, then
 * hands it to the agent API. While bound, the default environment is swapped for the config's
 * environment and put back on unbind. Callbacks that arrive when the step is not ACTIVE are
 * dropped; otherwise the three outcome callbacks show a toast and end the step with success or
 * failure.
 */
package com.lanmezo.universal.scenario.steps;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.messaging.FirebaseMessaging;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.RegisterCallback;
import com.lanmezo.universal.agent.registration.NewRegistration;
import com.lanmezo.universal.agent.registration.OldRegistration;
import com.lanmezo.universal.agent.registration.Registration;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.util.Lazy;

import net.midanex.sdk.util.OldLogger;

public class AgentRegistrationStep extends Step implements OnSuccessListener<String>, RegisterCallback, OnFailureListener {

    private static final OldLogger logger = OldLogger.get("AgentRegistrationStep");

    private final Context context;

    private final String temporaryToken;

    private final Config config;

    /**
     * Lazy holder that is read in onBind and written in onSuccess and onUnbind.
     */
    private final Lazy<Environment> defaultEnvironment;

    private final boolean startWithOldLogin;

    /**
     * Captured at bind time, before onSuccess overrides the default, so onUnbind can restore the
     * earlier value.
     */
    private Environment environmentToRestore;

    private AgentRegistrationStep(@NonNull String temporaryToken, @NonNull Config config, boolean startWithOldLogin) {
        this.context = Universal.context();
        this.config = config;
        this.temporaryToken = temporaryToken;
        this.defaultEnvironment = Universal.settings().defaultEnvironment();
        this.startWithOldLogin = startWithOldLogin;
    }

    /**
     * A fresh Config is used, so the environment applied later is whatever a default Config
     * reports.
     */
    @NonNull
    public static AgentRegistrationStep with(@NonNull String temporaryToken, boolean startWithOldLogin) {
        return with(temporaryToken, new Config(), startWithOldLogin);
    }

    @NonNull
    public static AgentRegistrationStep with(@NonNull String temporaryToken, @NonNull Config config, boolean startWithOldLogin) {
        return new AgentRegistrationStep(temporaryToken, config, startWithOldLogin);
    }

    @Override
    public void interrupt() {
        super.interrupt();
    }

    /**
     * onUnbind reverses both actions, unregistering the step and restoring the captured
     * environment.
     */
    @Override
    public void onBind(@NonNull Scenario scenario) {
        Universal.register(this);
        environmentToRestore = defaultEnvironment.get();
    }

    /**
     * Token fetch failure path; the ACTIVE check drops a result that arrives after the step was
     * interrupted or already finished.
     */
    @Override
    public void onFailure(@NonNull Exception e) {
        if (!is(State.ACTIVE)) {
            return;
        }
        Toast.makeText(context, R.string.universal_agent_fcm_token_error, Toast.LENGTH_LONG).show();
        failure();
    }

    @Override
    public void onRegisterError(@NonNull RegisterCallback.Error e) {
        if (!is(State.ACTIVE)) {
            return;
        }
        Toast.makeText(context, R.string.universal_agent_registration_error, Toast.LENGTH_LONG).show();
        failure();
    }

    @Override
    public void onRegisterSuccess(@NonNull Success success) {
        if (!is(State.ACTIVE)) {
            return;
        }
        Toast.makeText(context, R.string.universal_agent_registration_success, Toast.LENGTH_LONG).show();
        success();
    }

    /**
     * The default environment is changed before register() is called and stays changed until
     * onUnbind restores it.
     */
    @Override
    public void onSuccess(String fcmToken) {
        if (!is(State.ACTIVE)) {
            return;
        }

        // Override default Environment
        logger.i("Override default environment to [%s]", config.environment());
        defaultEnvironment.set(config.environment());

        final Registration registration;

        // The old flow passes the temporary token as is; the new flow sends the same token as an
        // SSO token and the FCM token as the push token.
        if (startWithOldLogin) {
            registration = new OldRegistration.Builder(context)
                    .temporaryToken(temporaryToken)
                    .fcmToken(fcmToken)
                    .build();
        } else {
            registration = new NewRegistration.Builder(context)
                    .pushNotificationToken(fcmToken)
                    .authMethod(NewRegistration.AuthMethod.Sso)
                    .ssoToken(temporaryToken)
                    .build();
        }

        // This step receives the outcome through onRegisterSuccess or onRegisterError.
        Universal.agent().register(registration, this, startWithOldLogin);
    }

    @Override
    public void onUnbind() {
        Universal.unregister(this);
        defaultEnvironment.set(environmentToRestore);
    }

    /**
     * Success of the token task goes to onSuccess and failure to onFailure; nothing else starts
     * registration.
     */
    @Override
    public void run() {
        FirebaseMessaging.getInstance().getToken().addOnSuccessListener(this).addOnFailureListener(this);
    }

}
