/*
 * Controls the audio side of a call: it starts and stops the native audio engine, tracks mute
 * state, holds audio focus, and routes sound between speaker and headset, whether wired or
 * Bluetooth SCO. Most public calls only queue messages to AudioHandler, which does the native
 * calls, receiver registration, focus requests and event posting on its own HandlerThread, so the
 * message queue sets the order of work. onStart and onStop move the shared State and cancel the
 * opposite pending message. Losing audio focus, or the phone going off-hook, mutes the recorder
 * and player and saves what to restore; a later gain or granted request restores it. Broadcast
 * receivers for wired and Bluetooth headsets switch the route and remember the previous route so
 * it can be restored.
 */
package net.midanex.sdk;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.InstantAppWrapper;
import com.lanmezo.pratik.utils.SdkUtilsKt;

import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.AudioRouteEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

public class AudioModule {

    public enum AudioRoute {

        SPEAKER,
        HEADSET;

        @NonNull
        public AudioRoute next() {

            // Cycles through the declared order with a modulo: SPEAKER (0) gives (0+1)%2 = 1,
            // HEADSET; HEADSET (1) gives (1+1)%2 = 0, SPEAKER.
            final AudioRoute[] values = values();
            return values[(ordinal() + 1) % values.length];
        }
    }

    /**
     * The audio engine this module drives; the constructor takes any implementation, and JNI is
     * the implementation that goes to native code.
     */
    public interface Native {

        void mutePlayer(boolean mute);
        void muteRecorder(boolean mute);
        void start(int frequency, int frameLength, boolean isInstantApp);
        void stop();

        /**
         * Passes each call unchanged to the matching static Jni method.
         */
        Native JNI = new Native() {

            @Override
            public void mutePlayer(boolean mute) {
                Jni.nMutePlaying(mute);
            }

            @Override
            public void muteRecorder(boolean mute) {
                Jni.nMuteRecording(mute);
            }

            @Override
            public void start(int frequency, int frameLength, boolean isInstantApp) {
                Jni.nStartAudio(frequency, frameLength, isInstantApp);
            }

            @Override
            public void stop() {
                Jni.nStopAudio();
            }
        };
    }

    /**
     * STARTING and STOPPING are set both by onStart/onStop on the caller's thread and by the
     * handler; STARTED and STOPPED are set only on the handler thread, after the native start or
     * stop returns.
     */
    public enum State {

        STARTING,
        STARTED,
        STOPPING,
        STOPPED,
    };

    /**
     * Turns a TelephonyManager call state into a log label; any other value gives UNKNOWN.
     */
    private static String callStateToString(int state) {
        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                return "IDLE";
            case TelephonyManager.CALL_STATE_OFFHOOK:
                return "OFFHOOK";
            case TelephonyManager.CALL_STATE_RINGING:
                return "RINGING";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * Watches the phone's call state while audio focus has been refused during a phone call.
     * requestAudioFocus starts it on the refused path and stops it before every new request, and
     * STOP_AUDIO stops it too. When the phone call ends it schedules a new focus gain.
     */
    public class SimplePhoneStateListener extends PhoneStateListener {

        /**
         * Wait after the phone goes idle before asking for focus again.
         */
        private static final int FOCUS_REQUEST_DELAY_MILLIS = 2_000;

        @Nullable
        private final TelephonyManager manager;
        @NonNull
        private final Context context;
        /**
         * Compared with each new state to spot a return to IDLE; stop() resets it.
         */
        private int previousState = TelephonyManager.CALL_STATE_IDLE;
        /**
         * Keeps listen() from being registered twice and stop() from unregistering when nothing
         * was registered.
         */
        private boolean isStarted;

        public SimplePhoneStateListener(@NonNull Context context) {
            this.context = context;
            // The manager may be null, and then start() and stop() do nothing.
            this.manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }

        @Override
        public void onCallStateChanged(final int state, String incomingNumber) {

            super.onCallStateChanged(state, incomingNumber);

            log.d("onCallStateChanged(%s -> %s)", callStateName(previousState), callStateName(state));

            // OFFHOOK mutes through the focus-loss path, and IDLE after RINGING or OFFHOOK
            // schedules a focus gain. RINGING changes nothing here.
            switch (state) {
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    applyAudioFocusLossFor(AudioModule.this);
                    break;
                case TelephonyManager.CALL_STATE_IDLE:
                    // Only a real return to idle counts, so an IDLE report while already idle does
                    // not schedule anything.
                    if (previousState != TelephonyManager.CALL_STATE_IDLE) {
                        // Posted with this listener as the token, so stop() can cancel it through
                        // removeCallbacksAndMessages(this). Posted at uptime 10_000 ms, it runs at
                        // 12_000 ms on the audio handler thread.
                        audioHandler.postAtTime(new Runnable() {
                            @Override
                            public void run() {
                                applyAudioFocusGainFor(AudioModule.this);
                            }
                        }, this, SystemClock.uptimeMillis() + FOCUS_REQUEST_DELAY_MILLIS);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    break;
            }

            // Saved after the switch so the next callback compares against this state.
            previousState = state;
        }

        /**
         * Does nothing without a manager or when already listening. From API 23 it also needs
         * READ_PHONE_STATE; if that is missing it only logs and leaves isStarted false, so a later
         * start() tries again.
         */
        public void start() {

            if (manager == null) {
                return;
            }

            if (!isStarted) {

                log.d("PhoneStateListener.listen()");

                if (SdkUtilsKt.isAtLeastSdk23()) {

                    if (!Permission.READ_PHONE_STATE.isGranted(context)) {
                        log.w("Permission [" + Permission.READ_PHONE_STATE + "] is required to use PhoneStateListener");
                        return;
                    }
                }

                isStarted = true;
                manager.listen(this, LISTEN_CALL_STATE);
            }
        }

        /**
         * Unregisters, drops any pending delayed gain, and resets previousState so the first IDLE
         * after the next start() is not taken as the end of a call.
         */
        public void stop() {

            if (manager == null) {
                return;
            }

            if (isStarted) {

                log.d("PhoneStateListener.unlisten()");

                manager.listen(this, LISTEN_NONE);
                audioHandler.removeCallbacksAndMessages(this);

                isStarted = false;
                previousState = TelephonyManager.CALL_STATE_IDLE;
            }
        }
    }

    /**
     * Handles ACTION_HEADSET_PLUG, where the "state" extra is 1 for plugged and 0 for unplugged; a
     * missing extra (-1) or any other value is ignored. It changes the route only when no
     * Bluetooth A2DP device is reported and SCO is off, so an active Bluetooth path is left alone.
     */
    public class WiredHeadsetReceiver extends BroadcastReceiver {

        /**
         * Public so START_AUDIO can pass it to registerReceiver.
         */
        @SuppressLint("InlinedApi")
        public final IntentFilter intentFilter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        @NonNull
        private AudioRoute previousRoute = AudioRoute.SPEAKER;

        /**
         * Private, so the only instance is the outer class's field.
         */
        private WiredHeadsetReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_HEADSET_PLUG.equals(intent.getAction())) {
                final int extraState = intent.getIntExtra("state", -1);

                switch (extraState) {
                    case 1:
                        log.i("Wired Headset is plugged");

                        // Saved even if the route is not changed. Example: on SPEAKER, plugging
                        // saves SPEAKER and switches to HEADSET, and unplugging later restores
                        // SPEAKER.
                        previousRoute = route;

                        if (!isBluetoothA2dpOnFor(audioManager) &&
                            !audioManager.isBluetoothScoOn() &&
                            route != AudioRoute.HEADSET) {
                            updateAudioRouteFor(AudioModule.this, AudioRoute.HEADSET);
                        }

                        break;
                    case 0:
                        log.i("Wired Headset is unplugged");

                        if (!isBluetoothA2dpOnFor(audioManager) &&
                            !audioManager.isBluetoothScoOn() &&
                            route != previousRoute) {
                            updateAudioRouteFor(AudioModule.this, previousRoute);
                        }
                        break;
                }
            }
        }
    }

    /**
     * Handles Bluetooth headset connection changes, and is only registered when the BLUETOOTH
     * permission is granted. Connecting saves the current route, sets isBluetoothHeadset and
     * switches to HEADSET. Disconnecting clears the flag and restores the saved route, but only if
     * the route is still HEADSET.
     */
    public class BluetoothReceiver extends BroadcastReceiver {

        public final IntentFilter intentFilter = new IntentFilter(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);

        @NonNull
        private AudioRoute previousRoute = AudioRoute.SPEAKER;

        private BluetoothReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();

            // Intents without an action are ignored.
            if (action == null) {

                return;
            }

            final BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            // Missing extras read as -1 and end in the logging default branch.
            final int prevhandsetStatus = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, -1);
            final int newhandsetStatus = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, -1);

            if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                switch (newhandsetStatus) {
                    case BluetoothHeadset.STATE_CONNECTED:

                        log.i("Bluetooth Headset connected to: " + (device != null ? " device: " + device.toString() : ""));

                        previousRoute = route;

                        // Set before the route update so updateAudioState sees a Bluetooth headset
                        // and queues START_BLUETOOTH.
                        isBluetoothHeadset = true;

                        // Unlike the wired receiver, this does not check the current route;
                        // updateAudioRoute posts an event only on a real change but always
                        // reapplies the audio state.
                        updateAudioRouteFor(AudioModule.this, AudioRoute.HEADSET);
                        break;
                    case BluetoothHeadset.STATE_DISCONNECTED:
                        log.i("Bluetooth Headset disconnected from: " + (device != null ? " device: " + device.toString() : ""));
                        // Cleared before any restore, so returning to HEADSET with no A2DP device
                        // does not start SCO again.
                        isBluetoothHeadset = false;

                        // If the user picked another route while connected, that choice is kept.
                        if (route == AudioRoute.HEADSET) {
                            updateAudioRouteFor(AudioModule.this, previousRoute);
                        }
                        break;
                    case BluetoothHeadset.STATE_CONNECTING:
                    case BluetoothHeadset.STATE_DISCONNECTING:
                    default:
                        log.i("Bluetooth Headset connection state changed from " + prevhandsetStatus + " to " + newhandsetStatus);
                }
            }
        }
    }

    /**
     * Runs on the module's own HandlerThread, so native calls, receiver changes and SCO control
     * happen one at a time in queue order. It is also the audio focus listener given to
     * AudioManager.
     */
    @SuppressLint("HandlerLeak")
    public class AudioHandler extends Handler implements AudioManager.OnAudioFocusChangeListener {

        /**
         * Sent from the constructor, so the phone state listener is built on this handler's thread
         * before any other message.
         */
        public static final int INIT_LISTENER = -1;
        public static final int STOP_AUDIO = 0;
        public static final int START_AUDIO = 1;
        public static final int MUTE_RECORDER = 2;
        public static final int UNMUTE_RECORDER = 3;
        public static final int MUTE_PLAYER = 4;
        public static final int UNMUTE_PLAYER = 5;
        public static final int STOP_BLUETOOTH = 6;
        public static final int START_BLUETOOTH = 7;
        public static final int TEARDOWN = 8;

        /**
         * With the 1_000 ms delay used below, this caps SCO retries at about ten seconds.
         */
        private static final int MAX_BLUETOOTH_RETRY = 10;

        @NonNull
        private final HandlerThread thread;
        /**
         * Counts failed START_BLUETOOTH attempts. It is reset on success, when the limit is
         * passed, and on STOP_BLUETOOTH.
         */
        private int bluetoothRetry = 0;

        @Nullable
        private SimplePhoneStateListener phoneStateListener;

        public AudioHandler(@NonNull HandlerThread thread) {
            super(thread.getLooper());
            this.thread = thread;
            // Queued first, ahead of anything the module sends later.
            sendEmptyMessage(INIT_LISTENER);
        }

        private void createPhoneStateListener(@NonNull Context context) {

            if (phoneStateListener == null) {
                phoneStateListener = new SimplePhoneStateListener(context);
            }
        }

        @Override
        public void handleMessage(Message message) {

            final Context context = rtcc.context();

            switch (message.what) {
                case INIT_LISTENER: {
                    createPhoneStateListener(context);
                    break;
                }
                // Registers each receiver once, starts the native engine, requests focus, marks
                // STARTED and then applies the route. Frequency and frame length are read here, so
                // they must be set before this message runs.
                case START_AUDIO: {

                    state = State.STARTING;

                    if (!isWiredHeadsetReceiverRegistered) {
                        context.registerReceiver(wiredHeadsetReceiver, wiredHeadsetReceiver.intentFilter);
                        isWiredHeadsetReceiverRegistered = true;
                    }

                    // The Bluetooth receiver needs the BLUETOOTH permission; without it Bluetooth
                    // connections are not tracked.
                    if (Permission.BLUETOOTH.isGranted(context) && !isBluetoothReceiverRegistered) {
                        context.registerReceiver(bluetoothReceiver, bluetoothReceiver.intentFilter);
                        isBluetoothReceiverRegistered = true;
                    }

                    nativeInterface.start(frequency, frameLength, InstantAppWrapper.isInstantApp(context));

                    // Any mute or unmute this triggers is queued behind the current message, so it
                    // runs after START_AUDIO finishes.
                    requestAudioFocusFor(AudioModule.this, context);

                    state = State.STARTED;

                    updateAudioStateFor(AudioModule.this);
                    break;
                }
                // Undoes START_AUDIO: unregisters receivers and stops SCO, stops the phone
                // listener, returns the mode to normal, abandons focus, then stops the native
                // engine.
                case STOP_AUDIO: {

                    state = State.STOPPING;

                    // Bluetooth teardown uses the same permission check as registration.
                    if (Permission.BLUETOOTH.isGranted(context)) {
                        if (isBluetoothReceiverRegistered) {
                            context.unregisterReceiver(bluetoothReceiver);
                            isBluetoothReceiverRegistered = false;
                        }
                        stopBluetooth(context);
                    }

                    if (isWiredHeadsetReceiverRegistered) {
                        context.unregisterReceiver(wiredHeadsetReceiver);
                        isWiredHeadsetReceiverRegistered = false;
                    }

                    stopPhoneStateListener();

                    int result;

                    audioManager.setMode(AudioManager.MODE_NORMAL);

                    result = getAbandonAudioFocusResultFor(AudioModule.this, context);

                    // A failed abandon is only logged; stopping goes on.
                    if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        log.e("Unable to abandon Audio Focus: " + result);
                    }

                    nativeInterface.stop();
                    state = State.STOPPED;

                    // Cleared so the next start begins with unmuted flags and does not re-request
                    // focus.
                    isRecorderMuted = false;
                    isPlayerMuted = false;
                    audioFocusRequiredAgain = false;
                    break;
                }
                // Each mute case calls the engine, updates its flag, and posts an AudioEvent with
                // both flags in the order recorder, player.
                case MUTE_RECORDER: {
                    nativeInterface.muteRecorder(true);
                    isRecorderMuted = true;
                    rtcc.bus().post(new AudioEvent(call, true, isPlayerMuted));
                    break;
                }
                case UNMUTE_RECORDER: {
                    nativeInterface.muteRecorder(false);
                    isRecorderMuted = false;
                    rtcc.bus().post(new AudioEvent(call, false, isPlayerMuted));
                    break;
                }
                case MUTE_PLAYER: {
                    nativeInterface.mutePlayer(true);
                    isPlayerMuted = true;
                    rtcc.bus().post(new AudioEvent(call, isRecorderMuted, true));
                    break;
                }
                case UNMUTE_PLAYER: {
                    nativeInterface.mutePlayer(false);
                    isPlayerMuted = false;
                    rtcc.bus().post(new AudioEvent(call, isRecorderMuted, false));
                    break;
                }
                // Starts SCO and, if it is not on yet, tries again after 1_000 ms. Trace: each
                // failure raises the counter, and the 11th failure makes it 11 > 10, which resets
                // it and stops retrying, so there are at most 11 attempts.
                case START_BLUETOOTH: {
                    log.d("startBluetoothSco() retry:" + bluetoothRetry);
                    startBluetooth(context);
                    if (!audioManager.isBluetoothScoOn()) {
                        bluetoothRetry++;

                        if (bluetoothRetry > MAX_BLUETOOTH_RETRY) {
                            bluetoothRetry = 0;
                            break;
                        }

                        sendEmptyMessageDelayed(START_BLUETOOTH, 1_000);
                    } else {
                        bluetoothRetry = 0;
                    }
                    break;
                }
                // Pending retries are removed first, so a queued START_BLUETOOTH cannot reopen SCO
                // after this stop.
                case STOP_BLUETOOTH: {
                    removeMessages(START_BLUETOOTH);
                    bluetoothRetry = 0;
                    stopBluetooth(context);
                    break;
                }
                // quit() ends the looper, and messages still queued behind this one are dropped.
                case TEARDOWN: {
                    thread.quit();
                }
            }
        }

        private void startPhoneStateListener() {
            if (phoneStateListener != null) {
                phoneStateListener.start();
            }
        }

        private void stopPhoneStateListener() {
            if (phoneStateListener != null) {
                phoneStateListener.stop();
            }
        }

        /**
         * Needs the permission and does nothing if SCO is already marked started. The flag takes
         * SCO's immediate on state, so a start that has not taken hold leaves it false and the
         * next retry calls startBluetoothSco again.
         */
        private void startBluetooth(Context context) {
            log.d("startBluetooth()");

            if (!Permission.BLUETOOTH.isGranted(context)) {
                return;
            }

            if (isBluetoothStarted) {
                return;
            }

            audioManager.startBluetoothSco();
            audioManager.setBluetoothScoOn(true);
            isBluetoothStarted = audioManager.isBluetoothScoOn();
        }

        /**
         * Acts only when the flag says SCO was started; it turns SCO routing off before stopping
         * the SCO link.
         */
        private void stopBluetooth(Context context) {
            log.d("stopBluetooth()");

            if (!Permission.BLUETOOTH.isGranted(context)) {
                return;
            }

            if (!isBluetoothStarted) {
                return;
            }

            audioManager.setBluetoothScoOn(false);
            audioManager.stopBluetoothSco();
            isBluetoothStarted = false;
        }

        /**
         * GAIN restores or re-requests through applyAudioFocusGain, and a transient loss mutes
         * with saved restore values. A permanent loss, a duck request and other codes are only
         * logged.
         */
        @Override
        public synchronized void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN: {
                    log.d("onAudioFocusChange(AUDIOFOCUS_GAIN)");
                    applyAudioFocusGainFor(AudioModule.this);
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS: {
                    log.d("onAudioFocusChange(AUDIOFOCUS_LOSS)");
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: {
                    log.d("onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT)");
                    applyAudioFocusLossFor(AudioModule.this);
                    break;
                }
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: {
                    log.d("onAudioFocusChange(AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK)");
                    break;
                }
                default: {
                    log.d("onAudioFocusChange(%d)", focusChange);
                }
            }
        }
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.AUDIO);

    /**
     * Created with the module but registered only when START_AUDIO runs.
     */
    private final WiredHeadsetReceiver wiredHeadsetReceiver = new WiredHeadsetReceiver();
    private final BluetoothReceiver bluetoothReceiver = new BluetoothReceiver();
    @NonNull
    private final Native nativeInterface;
    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Call call;
    @NonNull
    private final AudioManager audioManager;
    @NonNull
    private final AudioHandler audioHandler;
    /**
     * Built on the first request on API 26+ and reused for the matching abandon call.
     */
    @Nullable
    private AudioFocusRequest audioFocusRequest;
    /**
     * Set in the constructor from the devices in use, and afterwards only through
     * updateAudioRoute.
     */
    @NonNull
    private AudioRoute route = AudioRoute.SPEAKER;
    /**
     * The registration flags keep receivers from being registered or unregistered twice.
     */
    private boolean isWiredHeadsetReceiverRegistered;
    private boolean isBluetoothHeadset;
    private boolean isBluetoothReceiverRegistered;
    /**
     * Tracks whether this module started SCO, so stop is done only after a start.
     */
    private boolean isBluetoothStarted;

    /**
     * Volatile because both the caller's thread and the handler thread read and write it.
     */
    @NonNull
    private volatile State state = State.STOPPED;
    private volatile int frameLength;
    private volatile int frequency;

    /**
     * Reflects only the last onStart/onStop call, not whether the engine is running.
     */
    private boolean isStarted;
    private boolean isRecorderMuted;
    private boolean isPlayerMuted;
    /**
     * Null means nothing to restore. Focus loss stores false here, so a later restore unmutes only
     * what was unmuted before the loss.
     */
    @Nullable
    private Boolean restoreRecorderState;
    @Nullable
    private Boolean restorePlayerState;
    private volatile boolean isTeardown;
    /**
     * True after focus was refused during a phone call; the next gain then asks for focus again
     * instead of just restoring mute state.
     */
    private boolean audioFocusRequiredAgain;

    /**
     * Checks permissions (instant apps need only RECORD_AUDIO), reads the starting route from the
     * devices in use, and sets the speakerphone to match. It creates the handler thread last, so
     * its INIT_LISTENER message is queued at once.
     */
    public AudioModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull Native nativeInterface) {

        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;

        final Context context = rtcc.context();

        if (InstantAppWrapper.isInstantApp(context)) {
            // Skip others permissions for instant app
            Preconditions.enforcePermissions(log, context, AudioModule.class.getSimpleName(), Permission.RECORD_AUDIO);
        } else {
            Preconditions.enforcePermissions(log, context, AudioModule.class.getSimpleName(), Permission.RECORD_AUDIO, Permission.MODIFY_AUDIO_SETTINGS);
        }

        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        route = fetchAudioRoute(audioManager);
        setSpeakerphoneOnSafe(audioManager, route == AudioRoute.SPEAKER);

        HandlerThread thread = new HandlerThread("AudioModuleHandlerThread");
        thread.start();
        audioHandler = new AudioHandler(thread);
    }

    /**
     * When focus is still owed, requestAudioFocus handles mode and restore itself; otherwise this
     * sets MODE_IN_COMMUNICATION if needed and restores the saved mute state.
     */
    private void applyAudioFocusGain() {

        log.d("applyAudioFocusGain(audioFocusRequiredAgain=%b)", audioFocusRequiredAgain);

        if (!audioFocusRequiredAgain && audioManager.getMode() != AudioManager.MODE_IN_COMMUNICATION) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        }

        if (audioFocusRequiredAgain) {
            requestAudioFocus(rtcc.context());
        } else {
            restorePlayerAndRecorderState();
        }
    }

    /**
     * Mutes only sides that are unmuted and have no saved value. Example: if the user had muted
     * the recorder, restoreRecorderState stays null and the recorder stays muted after gain. On a
     * repeated loss the first saved values are kept. The mutes are queued, not applied
     * immediately.
     */
    private void applyAudioFocusLoss() {

        log.d("applyAudioFocusLoss()");

        if (restoreRecorderState == null && !isRecorderMuted) {
            restoreRecorderState = false;
            muteRecorder(true);
        }

        if (restorePlayerState == null && !isPlayerMuted) {
            restorePlayerState = false;
            mutePlayer(true);
        }
    }

    /**
     * Used by the public mutators to ignore calls made after teardown().
     */
    private boolean ensureNotTeardown() {

        if (isTeardown) {
            log.i("AudioModule must not be [teardown]");
            return false;
        }

        return true;
    }

    @NonNull
    private static AudioRoute fetchAudioRoute(@NonNull AudioManager audioManager) {
        // HEADSET if a wired headset, an A2DP device or SCO is active; otherwise SPEAKER.
        return audioManager.isWiredHeadsetOn() ||
               isBluetoothA2dpOn(audioManager) ||
               audioManager.isBluetoothScoOn() ? AudioRoute.HEADSET : AudioRoute.SPEAKER;
    }

    /**
     * On API 26+ it abandons the stored request if one was built; otherwise it uses the
     * listener-based call.
     */
    private int getAbandonAudioFocusResult(Context context) {

        if (SdkUtilsKt.isAtLeastSdk26()) {
            if (audioFocusRequest != null) {
                return audioManager.abandonAudioFocusRequest(audioFocusRequest);
            }
        }

        return audioManager.abandonAudioFocus(audioHandler);
    }

    /**
     * Instant apps always get FAILED without asking the system. On API 26+ a request for voice
     * communication speech is built once, with the handler as listener; older versions use the
     * STREAM_VOICE_CALL form.
     */
    private int getRequestAudioFocusResult(Context context) {

        int result = AudioManager.AUDIOFOCUS_REQUEST_FAILED;

        if (InstantAppWrapper.isInstantApp(context)) {
            // Audio focus is not requested for instant apps
            return result;
        }

        if (SdkUtilsKt.isAtLeastSdk26()) {
            if (audioFocusRequest == null) {
                AudioAttributes audioAttributes = new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build();

                audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(audioHandler)
                    .build();
            }

            return audioManager.requestAudioFocus(audioFocusRequest);
        }

        return audioManager.requestAudioFocus(audioHandler, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);
    }

    private static boolean isBluetoothA2dpOn(AudioManager audioManager) {
        // On API 26+ it reports true if any input or output device has the A2DP type; a null or
        // empty list gives false.
        if (SdkUtilsKt.isAtLeastSdk26()) {
            final int device = AudioDeviceInfo.TYPE_BLUETOOTH_A2DP;
            final AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_ALL);

            if (devices == null || devices.length <= 0) {
                return false;
            }

            for (AudioDeviceInfo info : devices) {
                if (info.getType() == device) {
                    return true;
                }
            }

            return false;
        } else {
            return audioManager.isBluetoothA2dpOn();
        }
    }

    /**
     * Stops the phone listener first. A refused request still counts as granted when the call
     * state is IDLE; instant apps and a missing TelephonyManager also count as IDLE, so an instant
     * app always takes the granted path. Otherwise it marks focus as owed, mutes, and listens for
     * the phone call to end.
     */
    private void requestAudioFocus(Context context) {

        log.d("requestAudioFocus()");

        boolean isAudioFocusGranted = false;

        audioHandler.stopPhoneStateListener();

        if (getRequestAudioFocusResult(context) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            isAudioFocusGranted = true;
        } else {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            log.e("Unable to request Audio Focus");

            int callState = !InstantAppWrapper.isInstantApp(context) && tm != null ? tm.getCallState() : TelephonyManager.CALL_STATE_IDLE;
            log.w("Current call state: " + callStateToString(callState));

            if (callState == TelephonyManager.CALL_STATE_IDLE) {
                isAudioFocusGranted = true;
            }
        }

        if (isAudioFocusGranted) {

            audioFocusRequiredAgain = false;
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            restorePlayerAndRecorderState();
        } else {
            audioFocusRequiredAgain = true;
            applyAudioFocusLossFor(AudioModule.this);
            audioHandler.startPhoneStateListener();
        }
    }

    /**
     * Applies and clears each saved value, then reapplies routing through updateAudioState.
     */
    private void restorePlayerAndRecorderState() {

        log.d("restorePlayerAndRecorderState(restoreRecorderState=%s, restorePlayerState=%s)",
              String.valueOf(restoreRecorderState), String.valueOf(restorePlayerState));

        if (restoreRecorderState != null) {
            muteRecorder(restoreRecorderState);
            restoreRecorderState = null;
        }

        if (restorePlayerState != null) {
            mutePlayer(restorePlayerState);
            restorePlayerState = null;
        }

        updateAudioState();
    }

    /**
     * Any exception from the system is swallowed, so the speakerphone simply stays as it was.
     */
    private static void setSpeakerphoneOnSafe(AudioManager audioManager, boolean speakerOn) {
        try {
            audioManager.setSpeakerphoneOn(speakerOn);
        } catch (Exception e) {
            // Failure is ignored
        }
    }

    /**
     * Posts an AudioRouteEvent only when the route really changes, but always reapplies the
     * speaker and SCO settings.
     */
    private void updateAudioRoute(@NonNull AudioRoute route) {

        log.d("updateAudioRoute(%s -> %s)", this.route, route);

        if (this.route != route) {
            this.route = route;
            rtcc.bus().post(new AudioRouteEvent(call, route));
        }

        updateAudioState();
    }

    /**
     * For HEADSET the speaker goes off and SCO is started only when an A2DP device or a connected
     * Bluetooth headset is present. For SPEAKER the speaker goes on and a SCO stop is queued.
     */
    private void updateAudioState() {

        log.d("updateAudioState(route=%s)", route);

        if (route == AudioRoute.HEADSET) {

            setSpeakerphoneOnSafe(audioManager, false);

            if (isBluetoothA2dpOn(audioManager) || isBluetoothHeadset) {
                // Requires  <uses-permission android:name="android.permission.BLUETOOTH" />
                // Cancels a queued stop so the latest start or stop request wins.
                audioHandler.removeMessages(AudioHandler.STOP_BLUETOOTH);
                audioHandler.sendEmptyMessage(AudioHandler.START_BLUETOOTH);
            }
        } else {
            setSpeakerphoneOnSafe(audioManager, route == AudioRoute.SPEAKER);
            audioHandler.sendEmptyMessage(AudioHandler.STOP_BLUETOOTH);
        }
    }

    /**
     * These flags are written on the handler thread, so they may not yet show a mute that was just
     * requested.
     */
    public boolean isPlayerMuted() {

        return isPlayerMuted;
    }

    public boolean isRecorderMuted() {

        return isRecorderMuted;
    }

    public boolean isStarted() {

        return isStarted;
    }

    /**
     * Asynchronous: it only queues the change, and the flag and AudioEvent follow when the handler
     * runs it.
     */
    public void mutePlayer(boolean mute) {

        if (log.d()) {
            log.d("mutePlayer(%b)", mute);
        }

        if (!ensureNotTeardown()) {
            return;
        }

        audioHandler.sendEmptyMessage(mute ? AudioHandler.MUTE_PLAYER : AudioHandler.UNMUTE_PLAYER);
    }

    public void muteRecorder(boolean mute) {

        if (log.d()) {
            log.d("muteRecorder(%b)", mute);
        }

        if (!ensureNotTeardown()) {
            return;
        }

        audioHandler.sendEmptyMessage(mute ? AudioHandler.MUTE_RECORDER : AudioHandler.UNMUTE_RECORDER);
    }

    public void onStart() {

        log.d("onStart()");

        if (!ensureNotTeardown()) {
            return;
        }

        isStarted = true;

        // Fall-through is intended: STOPPED is marked STARTING and then shares the STOPPING path.
        // That path removes any pending STOP_AUDIO and queues START_AUDIO. STARTING and
        // STARTED only log.
        switch (state) {
            case STOPPED: {
                state = State.STARTING;
            }
            case STOPPING: {
                audioHandler.removeMessages(AudioHandler.STOP_AUDIO);
                // When the call parameters turn audio off, the recorder mute is queued ahead of
                // START_AUDIO.
                if (!call.parameters().audio()) {
                    audioHandler.sendEmptyMessage(AudioHandler.MUTE_RECORDER);
                }
                audioHandler.sendEmptyMessage(AudioHandler.START_AUDIO);
                break;
            }
            case STARTING: {
                log.i("AudioModule is already [starting]");
                break;
            }
            case STARTED: {
                log.i("AudioModule is already [started]");
                break;
            }
        }
    }

    /**
     * Clears isStarted and queues STOP_AUDIO after removing any pending START_AUDIO. Example:
     * onStart then onStop before the handler runs leaves the state STARTING; START_AUDIO is
     * removed and only STOP_AUDIO runs.
     */
    public void onStop() {

        log.d("onStop()");

        if (!ensureNotTeardown()) {
            return;
        }

        isStarted = false;

        switch (state) {
            // There is no break here, so STARTED goes on into the STARTING branch after being set
            // to STOPPING.
            case STARTED: {
                state = State.STOPPING;
            }
            case STARTING: {
                audioHandler.removeMessages(AudioHandler.START_AUDIO);
                audioHandler.sendEmptyMessage(AudioHandler.STOP_AUDIO);
                break;
            }
            case STOPPED: {
                log.i("AudioModule is already [stopped]");
                break;
            }
            case STOPPING: {
                log.i("AudioModule is already [stopping]");
                break;
            }
        }
    }

    public AudioRoute route() {
        return route;
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    /**
     * Read by START_AUDIO when it runs, so it takes effect at the next start.
     */
    public void setFrameLength(int frameLength) {
        this.frameLength = frameLength;
    }

    public void setFrequency(int frequency) {
        this.frequency = frequency;
    }

    @NonNull
    public State state() {
        return state;
    }

    /**
     * TEARDOWN goes behind messages already queued, so those still run before the thread quits.
     * After this the guarded public methods do nothing.
     */
    public void teardown() {

        audioHandler.sendEmptyMessage(AudioHandler.TEARDOWN);

        isTeardown = true;
        isRecorderMuted = false;
        isPlayerMuted = false;
        restoreRecorderState = null;
        restorePlayerState = null;
    }

    /**
     * Unlike the mute calls, this updates the route right away on the caller's thread; null
     * throws.
     */
    public void route(AudioRoute requestedRoute) {

        if (log.d()) {
            log.d("route(%s)", requestedRoute);
        }

        if (requestedRoute == null) {
            throw RtccExceptions.newNullPointerException("[route] must not be null");
        }

        updateAudioRoute(requestedRoute);
    }

    /**
     * Static forwarders that let the inner classes reach the module's private instance methods.
     */
    static void requestAudioFocusFor(AudioModule audioModule, Context context) {
        audioModule.requestAudioFocus(context);
    }

    static void updateAudioRouteFor(AudioModule audioModule, AudioRoute route) {
        audioModule.updateAudioRoute(route);
    }

    static void updateAudioStateFor(AudioModule audioModule) {
        audioModule.updateAudioState();
    }

    static String callStateName(int state) {
        return callStateToString(state);
    }

    static boolean isBluetoothA2dpOnFor(AudioManager audioManager) {
        return isBluetoothA2dpOn(audioManager);
    }

    static void applyAudioFocusGainFor(AudioModule audioModule) {
        audioModule.applyAudioFocusGain();
    }

    static void applyAudioFocusLossFor(AudioModule audioModule) {
        audioModule.applyAudioFocusLoss();
    }

    static int getAbandonAudioFocusResultFor(AudioModule audioModule, Context context) {
        return audioModule.getAbandonAudioFocusResult(context);
    }
}
