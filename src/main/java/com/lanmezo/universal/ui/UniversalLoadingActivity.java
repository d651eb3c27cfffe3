/*
 * Shows a waiting screen while a Universal scenario runs and its call is not yet active, and
 * closes itself when the scenario is missing or ended, when a call is found active on a scenario
 * status change, or when the call ends or a call report arrives. Static start launches the
 * activity class named in app metadata. Between onStart and onStop the activity is registered with
 * Universal, and its @Event handlers redraw the queue or wait-time text, show the consent dialog
 * and swap the loading layout for the display-name form. A 60-second timer gives up if no call
 * exists by then, and closing the screen interrupts a still-active scenario unless finishing was
 * requested internally or the keyguard is locked.
 */
package com.lanmezo.universal.ui;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;


import com.lanmezo.livetranslation.domain.Language;
import com.lanmezo.session.Reference;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.consent.ConsentRequestEvent;
import com.lanmezo.universal.consent.ConsentResultEvent;
import com.lanmezo.universal.di.SDKInjectorI;
import com.lanmezo.universal.displayname.DisplayNameAndLiveTranslation;
import com.lanmezo.universal.displayname.DisplayNameRequestEvent;
import com.lanmezo.universal.event.CallReportEvent;
import com.lanmezo.universal.guest.HttpAcdRequest;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.scenario.steps.AcdHttpCallStep;
import com.lanmezo.universal.scenario.steps.DisplayNameStep;
import com.lanmezo.universal.util.Feature;
import com.lanmezo.universal.util.UiUtils;
import com.lanmezo.universal.util.Utils;

import net.midanex.sdk.AcdModule;
import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.call.StatusEvent;

public class UniversalLoadingActivity extends AppCompatActivity {

    /**
     * Set in onCreate only after the early-exit checks, and read by isKeyguardLocked during
     * onStop.
     */
    private KeyguardManager keyguardManager;

    /**
     * Set before finishing from inside the activity so that onStop skips interrupting the
     * scenario; a finish caused by the user leaves it false.
     */
    private boolean finishAndIgnoreRtcc;

    /**
     * This view and the other nullable views stay null when onCreate returns before
     * setContentView, so UI updates go through null-checking helpers.
     */
    @Nullable
    private TextView title;

    @Nullable
    private TextView message;

    @Nullable
    private View progress;

    @Nullable
    private AlertDialog consentDialog;

    @Nullable
    private UniversalDisplayName universalDisplayName;

    @Nullable
    private LinearLayout load;

    /**
     * Does nothing when the feature is disabled, no activity class is configured, or the intent
     * does not resolve to an installed activity.
     */
    public static void start(@NonNull Context context) {
        if (!Feature.LOADING_ACTIVITY.isEnabled(context)) {
            return;
        }
        Intent intent = intent(context);
        if (intent != null) {
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                // The fade animation is applied only when metadata points at this class; a
                // substitute activity is started without options.
                if (intent.getComponent().getClassName().equals(UniversalLoadingActivity.class.getName())) {
                    ActivityOptionsCompat activityOptionsCompat = ActivityOptionsCompat.makeCustomAnimation(
                            context,
                            android.R.anim.fade_in,
                            android.R.anim.fade_out
                    );
                    context.startActivity(intent, activityOptionsCompat.toBundle());
                } else {
                    context.startActivity(intent);
                }
            }
        }
    }

    @Nullable
    public static Intent intent(@NonNull Context context) {
        // The class comes from the manifest meta-data entry under this key, so apps can supply
        // their own loading screen.
        Class activityClass = Utils.extractActivityClassFromMetaData(context, "com.lanmezo.universal.LoadingActivity");
        if (activityClass != null) {
            Intent intent = new Intent(context, activityClass);
            // NEW_TASK allows starting from a non-activity context; SINGLE_TOP reuses an instance
            // already on top rather than stacking another.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            return intent;
        }
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Universal.logger().d("UniversalLoadingActivity.onCreate() Scenario status is " + Universal.scenario().status());
        // Touches outside the window must not dismiss the screen, which matters when it is themed
        // as a dialog.
        setFinishOnTouchOutside(false);
        // Reopened from recents, the screen would show a stale state, so it closes without
        // touching the scenario.
        if (Utils.isLaunchedFromRecents(this)) {
            finishAndIgnoreRtcc();
            return;
        }
        if (finishIfUniversalIsNotLoading()) {
            return;
        }
        setContentView(R.layout.universal_activity_loading);
        keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
        title = (TextView) findViewById(R.id.universal_loading_title);
        message = (TextView) findViewById(R.id.universal_loading_message);
        progress = findViewById(R.id.universal_loading_progress);
        universalDisplayName = findViewById(R.id.display);
        universalDisplayName.setVisibility(View.GONE);
        load = findViewById(R.id.load);
        updateUi();
        // The timer is created once per instance and started at once; onDestroy and the handlers
        // for queue, ready, external-request and active-call events cancel it.
        if (timeOutCountdownTimer == null) {
            // Runs 60000 ms in total, and the 10000 ms ticks are ignored; only onFinish acts.
            timeOutCountdownTimer = new CountDownTimer(60000, 10000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    // Gives up only when no call object exists at all; any existing call, whatever
                    // its status, keeps the screen.
                    if (Rtcc.instance().call().get() == null) {
                        Toast.makeText(UniversalLoadingActivity.this, R.string.universal_acd_timeout, Toast.LENGTH_LONG).show();
                        Universal.scenario().interrupt();
                        finishAndIgnoreRtcc();
                        if (Session.get() != null && Session.get().config.callNotStartedUrl() != null) {
                            String url = Session.get().config.callNotStartedUrl();
                            Uri uri = Uri.parse(url);
                            // The reason parameter is joined to the URL with the right separator:
                            // "/done" becomes "/done?reason=missed", while "/done?a=1" becomes
                            // "/done?a=1&reason=missed".
                            if (uri.getQueryParameterNames().isEmpty()) {
                                url = url + "?reason=missed";
                            } else {
                                url = url + "&reason=missed";
                            }
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW,
                                        Uri.parse(url));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }
            }.start();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed before super.onDestroy so it is not left attached to a destroyed
        // window.
        dismissConsentDialog();
        super.onDestroy();
        cancelTimeout();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration comes before the status check so events posted after this point are
        // received; onStop unregisters.
        Universal.register(this);
        if (finishIfUniversalIsNotLoading()) {
            return;
        }
        updateUi();
        checkForConsent();
        // The form's request may have been posted before this screen registered.
        Step step = Universal.scenario().step();
        if (step instanceof DisplayNameStep && step.is(Step.State.ACTIVE)) {
            askDisplayName(((DisplayNameStep) step).request());
        }
    }

    @Override
    public void onStop() {
        Universal.unregister(this);
        super.onStop();
        if (!finishAndIgnoreRtcc) {
            if (!isChangingConfigurations()) {
                // Runs only on a real close, not on rotation or while stopped in the background; a
                // scenario that is active with no active call is then interrupted.
                if (isFinishing()) { // only when the activity is closing
                    dismissConsentDialog();
                    Scenario scenario = Universal.scenario().get();
                    Call call = Rtcc.instance().call().get();
                    if (scenario != null && scenario.status() == Scenario.Status.ACTIVE) {
                        if (call == null || call.status() != Call.Status.ACTIVE) {
                            // With the device locked the user may still be on the way to
                            // unlocking, so the scenario is left running.
                            if (isKeyguardLocked()) { // waiting for user action
                                Universal.logger().d("Keyguard is active, wait for user action");
                            } else {
                                scenario.interrupt();
                            }
                        }
                    }
                }
            }
        }
    }

    @SuppressLint("InlinedApi")
    private boolean isKeyguardLocked() {
        return keyguardManager.isKeyguardLocked();
    }

    /**
     * super.finish runs at most once even though several handlers may call this; the timer is
     * cancelled and the fade transition applied on every call.
     */
    @Override
    public void finish() {
        if (!isFinishing()){
            super.finish();
        }
        cancelTimeout();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Returns true, after finishing, when there is no scenario, when it has ENDED, or when it is
     * IDLE or ACTIVE and its call is ACTIVE; for any other status the screen stays. Example: an
     * ACTIVE scenario with a call still connecting returns false.
     */
    private boolean finishIfUniversalIsNotLoading() {
        boolean finish = true;
        Scenario scenario = Universal.scenario().get();
        if (scenario != null) {
            switch (scenario.status()) {
                case IDLE:
                case ACTIVE:
                    Call call = Rtcc.instance().call().get();
                    finish = call != null && call.status() == Call.Status.ACTIVE;
                    break;
                case ENDED:
                    finish = true;
                    break;
                default:
                    finish = false;
                    break;
            }
        }
        if (finish) {
            finishAndIgnoreRtcc();
        }
        return finish;
    }

    private void finishAndIgnoreRtcc() {
        finishAndIgnoreRtcc = true;
        dismissConsentDialog();
        finish();
    }

    private void cancelTimeout() {
        if (timeOutCountdownTimer != null) {
            timeOutCountdownTimer.cancel();
        }
    }

    /**
     * Any scenario status change rechecks whether the screen should still be showing.
     */
    @Event
    public void onScenarioStatusEvent(Scenario.StatusEvent event) {
        finishIfUniversalIsNotLoading();
    }

    /**
     * Queue updates prove the request reached the queue, so the no-call timeout no longer applies.
     */
    @Event
    public void onAcdQueueEvent(AcdQueueEvent event) {
        cancelTimeout();
        updateUiAsIndexedAcd(event.request());
    }

    @Event
    public void onDisplayNameRequestEvent(DisplayNameRequestEvent event) {
        askDisplayName(event.displayNameAndLiveTranslation());
    }

    @Event
    public void onExternalAcdRequest(HttpAcdRequest request) {
        cancelTimeout();
        updateUiAsEstimatedAcd(request);
    }

    @Event
    public void onAcdReadyEvent(AcdReadyEvent event) {
        cancelTimeout();
        updateUiAsIndexedAcd(event.request());
    }

    /**
     * An active call only stops the timeout; the screen itself is closed by the scenario status or
     * by the call ending.
     */
    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        switch (event.status()) {
            case ACTIVE:
                cancelTimeout();
                break;
            case ENDED:
                finishAndIgnoreRtcc();
                break;
            default:
                break;
        }
    }

    /**
     * A call report means the call is over, so the screen closes without interrupting the
     * scenario.
     */
    @Event
    public void onCallReportEvent(CallReportEvent event) {
        finishAndIgnoreRtcc();
    }

    /**
     * Chooses the source in order: a pending SDK queue request, then the agent request of a
     * current HTTP queue step, otherwise a bare spinner.
     */
    private void updateUi() {
        AcdModule.Request request = Rtcc.instance().acd().get();
        if (request != null) {
            updateUiAsIndexedAcd(request);
            return;
        }
        Scenario scenario = Universal.scenario().get();
        Step step = scenario != null
                ? scenario.step()
                : null;
        if (step instanceof AcdHttpCallStep) {
            HttpAcdRequest externalRequest = ((AcdHttpCallStep) step).agentRequest();
            if (externalRequest != null) {
                updateUiAsEstimatedAcd(externalRequest);
                return;
            }
        }
        updateUiAsUndefined();
    }

    /**
     * A cancelled request hides the title and message but keeps the spinner. Otherwise the message
     * is either the ready text or the queue text formatted with index and length, for example
     * index 2 and length 5.
     */
    private void updateUiAsIndexedAcd(@NonNull AcdModule.Request request) {
        setVisibility(progress, View.VISIBLE);
        boolean isAcdFatal = request.isCancelled();
        boolean showTitleAndMessage = !isAcdFatal;
        setText(title, R.string.universal_acd_title);
        setVisibility(title, showTitleAndMessage ? View.VISIBLE : View.GONE);
        CharSequence text = null;
        if (showTitleAndMessage) {
            if (request.isReady()) {
                text = safeGetString(R.string.universal_acd_message_ready);
            } else {
                text = safeGetString(R.string.universal_acd_message_queue, request.index(), request.length());
            }
        }
        setText(message, text);
        setVisibility(message, showTitleAndMessage ? View.VISIBLE : View.GONE);
    }

    /**
     * Waiting states show the spinner and the estimated wait; the three unavailable or closed
     * states hide the spinner and clear the message; any other status clears the message and shows
     * the spinner.
     */
    private void updateUiAsEstimatedAcd(@NonNull HttpAcdRequest request) {
        setText(title, R.string.universal_acd_title);
        switch (request.status()) {
            case ATTENDEE_REQUEST:
            case WAITING_TIME:
                // formatElapsedTime reads its argument as seconds, so an estimatedTime of 90 is
                // shown as 01:30.
                setText(message, safeGetString(R.string.universal_acd_message_estimated_wait_time, DateUtils.formatElapsedTime(request.estimatedTime())));
                setVisibility(progress, View.VISIBLE);
                break;
            case SERVICE_UNAVAILABLE:
            case SERVICE_CLOSED:
            case AGENT_UNAVAILABLE:
                setVisibility(progress, View.GONE);
                setText(message, null);
                break;
            default:
                setText(message, null);
                setVisibility(progress, View.VISIBLE);
                break;
        }

        // Both views end up visible in every branch, even when the message text was cleared.
        setVisibility(title, View.VISIBLE);
        setVisibility(message, View.VISIBLE);
    }

    private void updateUiAsUndefined() {
        setVisibility(progress, View.VISIBLE);
        setText(title, null);
        setVisibility(title, View.GONE);
        setText(message, null);
        setVisibility(message, View.GONE);
    }

    /**
     * Any failure loading the resource yields null, which clears the view rather than crashing the
     * screen.
     */
    private CharSequence safeGetString(int resId) {
        try {
            return getText(resId);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null when getString throws, for instance when the arguments do not fit the format
     * string.
     */
    private String safeGetString(int resId, Object... params) {
        try {
            return getString(resId, params);
        } catch (Exception e) {
            return null;
        }
    }

    private static void setVisibility(@Nullable View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void setText(@Nullable TextView view, @StringRes int resId) {
        setText(view, safeGetString(resId));
    }

    private void setText(@Nullable TextView view, @StringRes int resId, Object... params) {
        setText(view, safeGetString(resId, params));
    }

    private static void setText(@Nullable TextView view, CharSequence text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * No session clears any open dialog. Otherwise the dialog shows only for a consent that
     * exists, is still pending and is not ignored by config, and is dismissed in every other case.
     */
    private void checkForConsent() {
        Session session = Session.get();
        if (session == null) {
            dismissConsentDialog();
            return;
        }
        Reference.UseCase.Consent consent = session.usecase.guest().consent;
        boolean ignoreConsent = session.config.ignoreConsent();

        // open dialog if no consent is set explicitely
        boolean showConsent = consent != null && consent.isPending() && !ignoreConsent;
        if (showConsent) {
            showConsentDialog(consent);
        } else {
            dismissConsentDialog();
        }
    }

    private void dismissConsentDialog() {
        if (consentDialog != null) {
            consentDialog.dismiss();
            consentDialog = null;
        }
    }

    /**
     * Any earlier dialog is closed first, so at most one is referenced and on screen from here.
     */
    private void showConsentDialog(Reference.UseCase.Consent consent) {
        dismissConsentDialog();
        consentDialog = new AlertDialog.Builder(this)
                .setIcon(UiUtils.universalDrawableIcon(this))
                .setTitle(consent.title)
                .setMessage(consent.message)
                .setPositiveButton(consent.positiveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptConsent(consent);
                    }
                })
                .setNegativeButton(consent.negativeButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        refuseConsent(consent);
                    }
                })
                .setNeutralButton(consent.termsLabel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .setCancelable(false)
                .create();
        consentDialog.show();
        // Dialog buttons only exist after show, so the lookup has to follow it.
        Button neutralButton = consentDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
        if (neutralButton != null) {
            neutralButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Uri uri = null;
                    if (consent.termsUrl != null) {
                        uri = Uri.parse(consent.termsUrl);
                    }
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        try {
                            startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Hides the loading layout and shows the form; the callback restores the layout once the user
     * confirms a choice.
     */
    public void askDisplayName(DisplayNameAndLiveTranslation displayNameAndLiveTranslation) {
        load.setVisibility(View.GONE);
        universalDisplayName.setVisibility(View.VISIBLE);
        universalDisplayName.setup(
                displayNameAndLiveTranslation,
                Session.get().config.displayNameMode(),
                (name, language) -> onDisplayNameSelected(this, displayNameAndLiveTranslation, name, language));
    }


    /**
     * Static entry point that forwards the chosen name and language to the given instance.
     */
    public static void onDisplayNameSelected(UniversalLoadingActivity uni, DisplayNameAndLiveTranslation displayNameAndLiveTranslation, String displayName, Language language) {
        uni.applyDisplayName(displayNameAndLiveTranslation, displayName, language);
    }

    /**
     * A null name or language leaves the current value unchanged. The loading layout is restored
     * before accept so the waiting screen is showing when the scenario continues.
     */
    private void applyDisplayName(DisplayNameAndLiveTranslation displayNameAndLiveTranslation, String displayName, Language language) {

        if (displayName != null) {
            Session.get().config.displayName(displayName);
        }

        if (language != null) {
            SDKInjectorI.Companion.getInjector().getReferenceComponent().getLiveTranslationAPI().selectLanguage(language);
        }
        universalDisplayName.setVisibility(View.GONE);
        load.setVisibility(View.VISIBLE);
        displayNameAndLiveTranslation.accept();
    }


    /**
     * A non-pending status is only logged; the status is still set to Accepted and the result is
     * posted on the bus.
     */
    private synchronized void acceptConsent(Reference.UseCase.Consent consent) {
        if (consent.status != Reference.UseCase.Consent.Status.Pending.INSTANCE) {
            Universal.logger().w("Consent already accepted or refused!");
        }
        consent.status = Reference.UseCase.Consent.Status.Accepted.INSTANCE;
        Rtcc.instance().bus().post(new ConsentResultEvent(consent));
    }

    /**
     * Same flow as acceptConsent but records Refused; both lock on the activity, so the two cannot
     * run at the same time.
     */
    public synchronized void refuseConsent(Reference.UseCase.Consent consent) {
        if (consent.status != Reference.UseCase.Consent.Status.Pending.INSTANCE) {
            Universal.logger().w("Consent already accepted or refused!");
        }
        consent.status = Reference.UseCase.Consent.Status.Refused.INSTANCE;
        Rtcc.instance().bus().post(new ConsentResultEvent(consent));
    }

    /**
     * Shows the dialog directly, without the pending and ignore checks made by checkForConsent.
     */
    @Event
    public void onConsentRequestEvent(ConsentRequestEvent event) {
        showConsentDialog(event.consent());
    }


    /**
     * Holds the no-call timeout; it stays null while onCreate returns early, and cancelTimeout
     * accepts that.
     */
    public CountDownTimer timeOutCountdownTimer = null;
}
