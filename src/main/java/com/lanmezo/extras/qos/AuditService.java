/*
 * Runs a device quality audit as a foreground service, moving through hardware, camera, network,
 * call and results checks in that fixed order. onStartCommand creates the Audit and calls
 * nextStep, which starts the first unfinished step. Each step ends through endStep or abortStep
 * followed by nextStep again, so control loops until every step is settled and the service stops
 * itself. Hardware and camera probes run on a background thread, while network and call steps
 * finish through Rtcc bus callbacks registered in onCreate. Progress is posted as AuditEvent on
 * that bus, and the Audit stays readable through getAudit until reset.
 */
package com.lanmezo.extras.qos;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.util.UiUtils;

import java.lang.ref.WeakReference;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.User;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;

/**
 * Basic quality of service audit service.
 */
public class AuditService extends Service {

    /**
     * Set in onCreate and cleared in onDestroy, so it is non-null while a service instance is
     * alive; isReady relies on this.
     */
    private static @Nullable AuditService instance;
    /**
     * Video-only mirroring call at VGA used by the call step, with audio turned off.
     */
    private static final Call.Parameters CALL_PARAMETERS = new Call.Parameters()
        .audio(false)
        .video(true)
        .videoProfile(VideoModule.Profile.VGA);

    /**
     * Last audit started by any instance; unlike instance it outlives the service and is cleared
     * only by reset.
     */
    private static Audit audit;

    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Rtcc rtcc = Rtcc.instance();

    /**
     * Same object as audit for this run; null until startAudit, and its step field names the step
     * in progress.
     */
    private Audit qos;

    /**
     * Stopping the service runs onDestroy, which aborts an unfinished audit and tears down any
     * test call or connection.
     */
    public static void abort(@NonNull Context context) {
        context.stopService(new Intent(context, AuditService.class));
    }

    public static @Nullable Audit getAudit() {
        return audit;
    }

    /**
     * True only when no audit service is alive and the SDK is idle, since the network step aborts
     * the audit if the SDK is not idle.
     */
    public static boolean isReady() {
        return instance == null && Rtcc.instance().status() == Rtcc.Status.IDLE;
    }

    public static void reset() {
        audit = null;
    }

    /**
     * The status check keeps a repeated call from posting a second Aborted event, but the service
     * is asked to stop either way.
     */
    private void abortAudit() {
        if (qos != null && !qos.is(Audit.Status.ABORTED)) {
            qos.abort();
            if (qos.step != null) {
                abortStep(qos.step);
            }
            rtcc.bus().post(new AuditEvent.Aborted(qos));
        }
        stopSelf();
    }

    /**
     * Clearing qos.step before the step changes makes isStepCurrentlyActive false for it, so
     * pending timers and callbacks tied to that step do nothing.
     */
    private void abortStep(AuditStep step) {
        qos.step = null;
        step.abort();
        rtcc.bus().post(new AuditEvent.Step(qos, step));
    }

    private void auditCall() {
        final AuditStepCall call = qos.call;
        startStep(call);
        // The call starts after 400 ms only if the step is still current; AbortCall is then queued
        // for TEST_DURATION_SEC * 2 = 60 s as a timeout that aborts the step if sampling has not
        // ended it.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isStepCurrentlyActive(call)) {
                    rtcc.call().mirroring(CALL_PARAMETERS);
                    uiHandler.postDelayed(new AbortCall(AuditService.this, call), TimeUnit.SECONDS.toMillis(AuditStepCall.TEST_DURATION_SEC * 2));
                }
            }
        }, 400L);
    }

    private void auditCamera() {
        final AuditStepCamera camera = qos.camera;
        startStep(camera);
        // The probe runs off the main thread with pauses around it, and ending the step and moving
        // on are handed back to uiHandler so they happen on the main thread.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(555L);
                AuditStepCamera.fetch(getApplicationContext(), camera);
                SystemClock.sleep(555L);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isStepCurrentlyActive(camera)) {
                            endStep(camera);
                            nextStep();
                        }
                    }
                });
            }
        });
    }

    private void auditHardware() {
        final AuditStepHardware hardware = qos.hardware;
        startStep(hardware);
        // Same pattern as auditCamera: probe in the background, then end the step and advance on
        // the main thread unless the step stopped being current meanwhile.
        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(555L);
                AuditStepHardware.fetch(getApplicationContext(), hardware);
                SystemClock.sleep(555L);
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isStepCurrentlyActive(hardware)) {
                            endStep(hardware);
                            nextStep();
                        }
                    }
                });
            }
        });
    }

    private void auditNetwork() {
        final AuditStepNetwork network = qos.network;

        startStep(network);

        // The test needs its own connection, so a busy SDK aborts the whole audit rather than only
        // this step.
        if (rtcc.status() != Rtcc.Status.IDLE) {
            abortStep(network);
            abortAudit();
            return;
        }

        // A missing setting falls back to PROD; each environment maps to its own test user and hap
        // value.
        Environment environment = Universal.settings().defaultEnvironment().get();

        User.Builder builder;

        switch (environment != null ? environment : Environment.PROD) {
            case PPR:
                builder = User.external("YOUR_PPR_APP_ID", "network-ppr@network-test")
                        .hap("ppr");
                break;
            case QUALIF:
                builder = User.external("YOUR_QUALIF_APP_ID", "network-qualif@network-test")
                        .hap("qualif");
                break;
            case PROD:
                builder = User.external("YOUR_PROD_APP_ID", "network@network-test")
                        .hap("prod");
                break;
            default:
                return;
        }

        builder.liveTranslationLanguage("en-US");

        // Completion is asynchronous: onRtccStatus ends the step on CONNECTED and onRtccError
        // handles failures.
        rtcc.connectForTests(builder);
    }

    /**
     * No work is done here; the step is started and ended at once so the following nextStep
     * reaches its final branch and finishes the audit.
     */
    private void auditResults() {
        AuditStepResults results = qos.results;
        startStep(results);
        if (isStepCurrentlyActive(results)) {
            endStep(results);
            nextStep();
        }
    }

    /**
     * Runs from onDestroy after this service has left the bus, so a one-shot anonymous listener
     * waits for the call to reach ENDED before disconnecting and then removes itself; with no live
     * call, a non-idle SDK is disconnected directly.
     */
    private void cleanUpRtcc() {
        Rtcc.Status status = rtcc.status();
        Call call = rtcc.call().get();
        if (call != null && call.status() != Call.Status.ENDED) {
            rtcc.bus().register(new Object() {
                @Event
                public void onCallStatusEvent(StatusEvent event) {
                    Rtcc rtcc = Rtcc.instance();
                    if (event.status() == Call.Status.ENDED) {
                        rtcc.disconnect();
                        rtcc.bus().unregister(this);
                    }
                }
            });
            call.hangup();
        } else if (status != Rtcc.Status.IDLE) {
            rtcc.disconnect();
        }
    }

    /**
     * Counterpart of abortStep: clears qos.step first so the step is no longer current, then marks
     * it done and posts the update.
     */
    private void endStep(AuditStep step) {
        qos.step = null;
        step.done();
        rtcc.bus().post(new AuditEvent.Step(qos, step));
    }

    /**
     * Polls every CALL_QUALITY_INDICATORS_DELAY_MILLIS while the step and the call are both
     * active; the chain stops by itself once either guard fails.
     */
    private void fetchCallQualityIndicators(final AuditStepCall call) {
        if (!isStepCurrentlyActive(call)) {
            return;
        }
        Call activeCall = rtcc.call().get();
        if (activeCall == null || activeCall.status() != Call.Status.ACTIVE) {
            return;
        }
        Call.QualityIndicator indicator;
        if (rtcc.status() == Rtcc.Status.CONNECTED) {
            indicator = activeCall.qualityIndicator();
        } else {
            // When the SDK is no longer connected a zero sample is recorded, which pulls the mean
            // down and lowers the grade.
            indicator = Call.QualityIndicator.create(0, 0);
        }
        if (indicator != null) {
            call.add(indicator);
            rtcc.bus().post(new AuditEvent.Step.Call(qos, call, indicator.local, indicator.remote));
        }
        // Stops after SAMPLES_COUNT samples (60 at 2 per second) or once the call has run over two
        // minutes. The step is ended before hangup, so the resulting ENDED event finds it no
        // longer current and does not abort it.
        if (call.hasEnoughSamples() || activeCall.duration() > TimeUnit.MINUTES.toMillis(2)) {
            endStep(call);
            nextStep();
            activeCall.hangup();
        } else {
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    fetchCallQualityIndicators(call);
                }
            }, AuditStepCall.CALL_QUALITY_INDICATORS_DELAY_MILLIS);
        }
    }

    /**
     * Staleness guard used by every delayed runnable and bus callback before touching a step.
     */
    private boolean isStepCurrentlyActive(AuditStep step) {
        return qos.is(Audit.Status.ACTIVE)
            && qos.step == step
            && step.is(Audit.Status.ACTIVE);
    }

    /**
     * Returns for no audit or an aborted one, so stray callbacks after abortAudit cannot start
     * further steps.
     */
    private void nextStep() {
        if (qos == null || qos.is(Audit.Status.ABORTED)) {
            return;
        }
        if (qos.is(Audit.Status.PENDING)) {
            qos.active();
        }

        // The first unfinished step in the fixed order decides; the inner PENDING test leaves an
        // ACTIVE step running instead of starting it twice. Network and call also treat ABORTED as
        // finished so the audit can reach results without them.
        if (!qos.hardware.is(Audit.Status.DONE)) {
            if (qos.hardware.is(Audit.Status.PENDING)) {
                auditHardware();
            }
        } else if (!qos.camera.is(Audit.Status.DONE)) {
            if (qos.camera.is(Audit.Status.PENDING)) {
                auditCamera();
            }
        } else if (!qos.network.is(Audit.Status.DONE) && !qos.network.is(Audit.Status.ABORTED)) {
            if (qos.network.is(Audit.Status.PENDING)) {
                auditNetwork();
            }
        } else if (!qos.call.is(Audit.Status.DONE) && !qos.call.is(Audit.Status.ABORTED)) {
            if (qos.call.is(Audit.Status.PENDING)) {
                auditCall();
            }
        } else if (!qos.results.is(Audit.Status.DONE)) {
            if (qos.results.is(Audit.Status.PENDING)) {
                auditResults();
            }
        } else {
            // Reached only when every step is settled.
            qos.done();
            rtcc.bus().post(new AuditEvent.Finished(qos));
            stopSelf();
        }
    }

    private void showForegroundNotification() {
        // On API 26 and up the channel must exist before a notification can be posted on it.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            NotificationChannel channel = new NotificationChannel(
                    getString(R.string.universal_extras_qos_notification_channel_id),
                    getText(R.string.universal_extras_qos_notification_channel_name),
                    NotificationManager.IMPORTANCE_LOW
            );
            NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            nm.createNotificationChannel(channel);
        }
        // The stop action's pending intent comes from AuditServiceReceiver.stop.
        NotificationCompat.Action stopAction = new NotificationCompat.Action(
                R.drawable.universal_extras_qos_ic_close_black_24dp,
                getText(R.string.universal_extras_qos_notification_action_stop),
                AuditServiceReceiver.stop(this)
        );
        // Ongoing and not auto-cancelled, with an indeterminate progress bar and a chronometer;
        // the large icon is set only below API 24.
        Notification notification = new NotificationCompat.Builder(this, getString(R.string.universal_extras_qos_notification_channel_id))
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_STATUS)
                .setColor(ContextCompat.getColor(this, R.color.universal_colorNotification))
                .setUsesChronometer(true)
                .setOngoing(true)
                .setAutoCancel(false)
                .addAction(stopAction)
                .setLocalOnly(true)
                .setOnlyAlertOnce(true)
                .setLargeIcon(SdkUtilsKt.isAtLeastSdk24() ? null : UiUtils.applicationBitmapIcon(this))
                .setSmallIcon(R.drawable.universal_extras_qos_ic_network_check_white_24dp)
                .setContentTitle(getText(R.string.universal_extras_qos_notification_title))
                .setProgress(0, 0, true)
                .build();
        // Has to run shortly after startForegroundService on API 26 and up, which is why onCreate
        // calls this.
        startForeground(R.id.universal_extras_qos_notification_id, notification);
    }

    public static void start(@NonNull Context context) {
        Intent intent = new Intent(context, AuditService.class);
        // On API 26 and up the service is started as a foreground service, matched by
        // startForeground in onCreate.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    private void startAudit() {
        // A running audit is not restarted when the service receives another start command.
        if (qos != null) return;
        audit = qos = new Audit();
        rtcc.bus().post(new AuditEvent.Started(qos));
        nextStep();
    }

    private void startStep(AuditStep step) {
        qos.step = step;
        step.active();
        rtcc.bus().post(new AuditEvent.Step(qos, step));
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Event
    public void onCallStatusEvent(StatusEvent event) {
        // Reacts only while the call step is current. ACTIVE mutes playback and starts sampling;
        // ENDED while still current means the call ended before sampling finished, so the step is
        // aborted and the audit moves on.
        final AuditStepCall call = qos.call;
        if (!isStepCurrentlyActive(call)) {
            return;
        }
        switch (event.status()) {
            case ACTIVE:
                event.call().audio().mutePlayer(true);
                fetchCallQualityIndicators(call);
                break;
            case ENDED:
                abortStep(call);
                nextStep();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before bus registration and the notification, so isReady reports false from this
        // point on.
        instance = AuditService.this;
        rtcc.bus().register(this);
        showForegroundNotification();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered first so no further bus callbacks reach the service while it aborts and
        // cleans up.
        rtcc.bus().unregister(this);
        // Only an unfinished audit is aborted; a finished one keeps its DONE status for getAudit.
        if (qos != null && !qos.is(Audit.Status.DONE)) {
            abortAudit();
        }
        cleanUpRtcc();
        instance = null;
    }

    @Event
    public void onRtccError(@NonNull Rtcc.Error error) {
        final AuditStepNetwork network = qos.network;
        if (!isStepCurrentlyActive(network)) {
            return;
        }
        // Network details are recorded even on failure, with false marking the failed connection.
        // DISCONNECTED aborts the whole audit; any other error still counts the network step as
        // done but aborts the call step, which needs a connection, so nextStep goes straight to
        // results.
        AuditStepNetwork.fetchNetwork(getApplicationContext(), rtcc, false, network);
        if (error == Rtcc.Error.DISCONNECTED) {
            abortStep(network);
            abortAudit();
        } else {
            endStep(network);
            abortStep(qos.call);
            nextStep();
        }
    }

    @Event
    public void onRtccStatus(@NonNull Rtcc.Status status) {
        // Only the CONNECTED transition matters, and only while the network step is current.
        if (status != Rtcc.Status.CONNECTED) {
            return;
        }
        final AuditStepNetwork network = qos.network;
        if (!isStepCurrentlyActive(network)) {
            return;
        }
        AuditStepNetwork.fetchNetwork(getApplicationContext(), rtcc, true, network);
        endStep(network);
        nextStep();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startAudit();
        // Not sticky, so a killed service is not recreated to run a new audit.
        return Service.START_NOT_STICKY;
    }

    /**
     * Timeout for the call step. It holds the service weakly so the queued runnable does not keep
     * a stopped service alive, and acts only if the same call step is still current, so it does
     * nothing once sampling has ended the step.
     */
    public static class AbortCall implements Runnable {

        private final AuditStepCall call;
        private final WeakReference<AuditService> service;

        public AbortCall(AuditService service, AuditStepCall call) {
            this.service = new WeakReference<>(service);
            this.call = call;
        }

        @Override
        public void run() {
            AuditService service = this.service.get();
            if (service == null || !service.isStepCurrentlyActive(call)) {
                return;
            }
            service.abortStep(call);
            service.nextStep();
        }
    }

    public static final class CpuStress {

        /**
         * Not instantiable; the class only offers the static start.
         */
        private CpuStress() {

        }

        /**
         * Performs parallel computations to stress CPU.
         *
         * @param threads How many worker threads to spawn
         * @param duration How long to stress CPU (ms)
         */
        public static void start(int threads, long duration) {
            // Blocks the caller for about duration ms: one StressThread per requested thread is
            // started, then each is joined in turn, and an interrupt while joining skips to the
            // next worker. Zero threads returns at once; a negative count throws
            // NegativeArraySizeException.
            long start = System.nanoTime();
            Thread[] workers = new Thread[threads];
            for (int i = 0; i < threads; i++) {
                workers[i] = new StressThread(duration);
                workers[i].start();
            }
            for (Thread t : workers) {
                try {
                    t.join();
                } catch (InterruptedException ignore) {

                }
            }
        }

        /**
         * Busy-loops generating random floats until duration ms of elapsedRealtime have passed; a
         * zero or negative duration exits after the single initial call.
         */
        public static class StressThread extends Thread {

            private final long duration;

            public StressThread(long duration) {
                this.duration = duration;
            }

            @Override
            public void run() {
                Random rand = new Random();
                long start = SystemClock.elapsedRealtime();
                rand.nextFloat();
                while (SystemClock.elapsedRealtime() - start < duration) {
                    rand.nextFloat();
                }
            }
        }
    }
}
