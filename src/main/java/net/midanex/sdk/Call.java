/*
 * Models one real-time call on Android, from creation to end, and connects the app-facing API to a
 * native stack reached through the Native interface. Outbound and conference calls start in
 * CREATING, get their native id from created(), and are started there. Inbound calls get their id
 * at construction and are started by accept() once updateStatus() has moved them to RINGING.
 * updateStatus() maps native integer codes onto Status and records timestamps, remote type and end
 * reason; it posts a StatusEvent on the rtcc bus when the status changes, and calls end() to tear
 * down the participant, connectivity receiver and per-call modules. Every command to the native
 * side goes through nativeInterface.control(), and the JNI implementation runs those commands in
 * order on one background thread.
 */
package net.midanex.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;

import androidx.annotation.IntRange;
import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.midanex.sdk.event.AnnotationTypeCommand;
import net.midanex.sdk.event.LiveTranslationNewSentence;
import net.midanex.sdk.event.call.SipEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.OldLogger;

public class Call {

    /**
     * Set by deny() and hangup(). created() reads it to stop a call whose hangup came before the
     * native id existed. updateStatus() reads it to tell a local end from an unexpected one.
     */
    private boolean hasRequestedHangup;

    private boolean useNgaSVG = false;
    /**
     * A local flag only: progressivexStart() and progressivexStop() flip it without sending any
     * control command to the native side.
     */
    private boolean progressivexStarted = false;

    /**
     * Only created() creates it, and only for non-conference calls; end() tears it down and clears
     * it. It is null before creation, for conferences and after the call has ended.
     */
    @Nullable
    private Participant participant;

    /**
     * Public and mutable, but this class changes it only in updateStatus(), and only when a mapped
     * code yields a status different from the current one.
     */
    @NonNull
    public Status status = Status.CREATING;

    /**
     * Initial value {@link #UNDEFINED_ID} until the native stack has created the call.
     */
    public int id = -1;

    @NonNull
    public AudioModule audio() {
        return audioModule;
    }

    @NonNull
    public ConferenceModule conference() {
        return conferenceModule;
    }

    @NonNull
    public VideoModule video() {
        return videoModule;
    }

    @NonNull
    public ScreenshareModule screenshare() {
        return screenshareModule;
    }

    /**
     * A null argument is rejected with an exception before any status check. accept() without
     * arguments uses default Parameters instead.
     */
    public void accept(Parameters parameters) {
        if (log.d()) log.d("accept(parameters=%s)", parameters);
        if (parameters == null) throw RtccExceptions.newNullPointerException("[parameters] must not be null");

        _accept(parameters);
    }

    public void accept() {
        if (log.d()) log.d("accept()");
        _accept(new Parameters());
    }


    /**
     * Both checks must pass: the SDK must be CONNECTED and the call RINGING, and when either
     * returns false the call is left untouched. The parameters are copied into a new Bundle-backed
     * instance, so later edits to the caller's object do not reach the call. They are stored
     * before startInternal() because it reads video() from them.
     */
    private void _accept(@NonNull Parameters parameters) {
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if (!Preconditions.enforceCallStatus(log, this, Call.Status.RINGING)) return;


        this.parameters = new Parameters(parameters);

        startInternal();
    }

    /**
     * Unlike accept(), this also works while the SDK reports NETWORK_LOST. Because the flag is set
     * before STOP, an end code that consults hasRequestedHangup yields LOCAL instead of
     * UNEXPECTED.
     */
    public void deny() {
        log.d("deny()");
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED, Rtcc.Status.NETWORK_LOST)) return;
        if (!Preconditions.enforceCallStatus(log, this, Call.Status.RINGING)) return;

        hasRequestedHangup = true;
        nativeInterface.control(Control.STOP, id);
    }

    /**
     * Allowed in every status except ENDED. While id is still UNDEFINED_ID no native command can
     * target the call, so only the flag is set; created() then sends STOP as soon as the id
     * arrives and skips starting the call.
     */
    public void hangup() {
        log.d("hangup()");
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED, Rtcc.Status.NETWORK_LOST))
            return;
        if (!Preconditions.enforceCallStatus(log, this, Call.Status.CREATING, Call.Status.PROCEEDING, Call.Status.RINGING, Call.Status.ACTIVE))
            return;

        hasRequestedHangup = true;
        if (id == UNDEFINED_ID) {
            log.d("Call not yet created, requesting hangup on next status");
        } else {
            nativeInterface.control(Control.STOP, id);
        }
    }

    /**
     * Get current call status.
     */
    @NonNull
    public Status status() {
        return status;
    }

    /**
     * elapsedRealtime() in milliseconds at the latest ACTIVE code. 0 means the call never became
     * active.
     */
    private long activeTimestamp = 0;

    /**
     * Returns 0 until the call is active. After that it measures to endTimestamp once the call has
     * ended, or to the current clock while it runs. Example: active at 10,000 ms and ended at
     * 70,000 ms gives 60,000. Every ACTIVE code resets the start, so a second one at 12,000 ms
     * would give 58,000.
     */
    public long activeDuration() {
        if (activeTimestamp == 0) return 0;

        long endTimestamp = this.endTimestamp == 0 ? SystemClock.elapsedRealtime() : this.endTimestamp;
        return endTimestamp - activeTimestamp;
    }

    /**
     * updateStatus() fills this in when an end code arrives. endReason() returns null until then.
     */
    public enum EndReason {
        /**
         * The call was terminated from local side.
         */
        LOCAL,
        /**
         * The call was terminated from remote side.
         */
        REMOTE,
        /**
         * The call was terminated by something external.
         */
        DEAD_PARTY,
        /**
         * The call was terminated by unexpected reasons.
         */
        UNEXPECTED
    }

    /**
     * Non-null only between the first ACTIVE code and end(). Keeping the instance lets end()
     * unregister exactly the receiver that was registered.
     */
    private BroadcastReceiver connectivityReceiver;
    /**
     * Taken when the object is constructed and uses the same monotonic clock as the other
     * timestamps. duration() counts from here.
     */
    private final long startTimestamp = SystemClock.elapsedRealtime();
    /**
     * Stays 0 while the call runs. duration() and activeDuration() treat 0 as "still running" and
     * use the current clock instead.
     */
    private long endTimestamp = 0;

    @Nullable
    private EndReason endReason;
    /**
     * Null while the call runs, so traffic() computes a live delta. When an end code arrives it is
     * frozen to the delta at that moment.
     */
    @Nullable
    private Traffic traffic;

    @NonNull
    public Type type = Type.UNKNOWN;
    /**
     * Type specific parameters.
     *
     * @see Parameters
     */
    @NonNull
    public Parameters parameters = new Parameters();
    /**
     * Only the two ACTIVE codes in updateStatus() set this; it stays UNKNOWN until one of them
     * arrives.
     */
    @NonNull
    private RemoteType remoteType = RemoteType.UNKNOWN;
    /**
     * Absolute received and sent byte counters for this app's uid, read at construction.
     * TrafficStats counts all traffic of the uid, not only this call's, and every later Traffic
     * delta is measured against this snapshot.
     */
    @NonNull
    private final Traffic referenceTraffic = new Traffic();
    /**
     * key comes from the constructor and is replaced by created(). sipId is set only through
     * updateSipId().
     */
    public @Nullable
    String key, sipId;

    /**
     * With no callback set, deactivateSvgAnnotation() and activateSvgAnnotation() do nothing.
     */
    public AnnotationTypeCommand annotationTypeCommand = null;
    public LiveTranslationNewSentence liveTranslationNewSentenceCallback = null;
    @NonNull
    private final Rtcc rtcc;
    @NonNull
    public  final CallModule callModule;
    @NonNull
    public final Native nativeInterface;
    @NonNull
    public final Sink.Video videoSink;
    @NonNull
    public final Sink.Screenshare screenshareSink;
    @NonNull
    public Sink.Progressivex getProgressivexSink() {
        return progressivexSink;
    }

    @NonNull
    public final Sink.Progressivex progressivexSink;
    @NonNull
    public final FrameFetcher frameFetcher;
    @NonNull
    public final AudioModule audioModule;
    @NonNull
    public final VideoModule videoModule;
    @NonNull
    public final ScreenshareModule screenshareModule;
    @NonNull
    public final ConferenceModule conferenceModule;


    /**
     * Registers for CONNECTIVITY_ACTION broadcasts on the rtcc context. updateStatus() calls this
     * only while the field is null, so repeated ACTIVE codes register a single receiver.
     */
    private void registerConnectivityReceiver() {
        connectivityReceiver = new BroadcastReceiver() {
            // Starts with the type of the network active when the receiver is built, or -1 when no
            // network is active.
            private int lastType = getCurrentType();

            private int getCurrentType() {
                final ConnectivityManager mng = (ConnectivityManager) rtcc.context().getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo activeNetworkInfo = mng.getActiveNetworkInfo();
                return activeNetworkInfo != null ? activeNetworkInfo.getType() : -1;
            }

            @Override
            public void onReceive(Context context, Intent intent) {
                final ConnectivityManager mng = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                final NetworkInfo activeNetworkInfo = mng.getActiveNetworkInfo();
                // Only a connected or connecting network replaces lastType. A broadcast with no
                // active network leaves the previous value in place.
                if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                    log.d(activeNetworkInfo.toString());
                    lastType = activeNetworkInfo.getType();
                }
            }
        };

        rtcc.context().registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public boolean isProgressivex() {
        return progressivexStarted;
    }

    public void progressivexStart() {
        progressivexStarted = true;
    }

    public void progressivexStop() {
        progressivexStarted = false;
    }

    /**
     * In the JNI implementation this runs on the caller's thread rather than the control executor,
     * and returns the native result directly; stopTranslation() works the same way.
     */
    public boolean startTranslation() {
        return nativeInterface.startTranslation();
    }
    public boolean stopTranslation() {
        return nativeInterface.stopTranslation();
    }

    public void deactivateSvgAnnotation() {
        if (annotationTypeCommand != null) {
            annotationTypeCommand.standalone();
        }
    }

    public void activateSvgAnnotation() {
        if (annotationTypeCommand != null) {
            annotationTypeCommand.driven();
        }
    }

    public void setUseNgaSVG(boolean useNgaSVG) {
        this.useNgaSVG = useNgaSVG;
    }

    public boolean useNgaSVG() {
        return useNgaSVG;
    }

    /**
     * Sends START when the parameters ask for video, which is the default when never set, and
     * STARTNOVIDEO otherwise, for the current id. It is reached through accept() for ringing
     * inbound calls and through created() for outbound and conference calls.
     */
    private void startInternal() {
        if (parameters().video()) {
            nativeInterface.control(Control.START, id);
        } else {
            nativeInterface.control(Control.STARTNOVIDEO, id);
        }

    }

    /**
     * Our SDK provides different types of call entities
     */
    public enum Type {
        UNKNOWN,
        CALL_OUTBOUND,
        CALL_INBOUND,
        CONFERENCE_HOST,
        CONFERENCE_ATTENDEE
    }

    /**
     * updateStatus() does not enforce an order between these values. It applies whatever mapped
     * code arrives, so the sequence of statuses depends on the native side.
     */
    public enum Status {
        /**
         * Initial status of the call when we are waiting for the native id
         */
        CREATING,
        /**
         * Inbound call waiting for the user to accept or deny
         */
        RINGING,
        /**
         * Outbound call being set up
         */
        PROCEEDING,
        /**
         * Call active
         */
        ACTIVE,
        /**
         * Call terminated
         */
        ENDED
    }

    public enum RemoteType {
        UNKNOWN,
        WEBRTC,
        DRIVER
    }

    /**
     * Every constructor receives its implementation from the caller, and JNI is the implementation
     * provided here. control() calls the native stack with the id passed in, not by reading the
     * call.
     */
    public interface Native {
        void control(@NonNull Call.Control control, int id);

        @NonNull
        ExecutorService executor();

        @Nullable
        QualityIndicator qualityIndicator();

        boolean startTranslation();

        boolean stopTranslation();

        /**
         * One shared instance with one single-thread executor, so control commands from every call
         * are queued and run one at a time in the order they were submitted. control() returns
         * before its command runs. executor() hands out the same executor, so a task submitted
         * there runs after any commands already queued.
         */
        Native JNI = new Native() {
            private final ExecutorService executorService = Executors.newSingleThreadExecutor();

            @Override
            public void control(@NonNull Call.Control control, int id) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        // control and id are captured when the task is submitted, so the command
                        // targets the id given then even if the call's id field changes later.
                        Jni.nSendCallControl(Control.getValue(control), id);
                    }
                });
            }

            @NonNull
            @Override
            public ExecutorService executor() {
                return executorService;
            }

            @Nullable
            @Override
            public QualityIndicator qualityIndicator() {
                return Jni.nGetCallQualityIndicator();
            }


            @Override
            public boolean startTranslation() {
                return Jni.nStartTranslation();
            }

            @Override
            public boolean stopTranslation() {
                return Jni.nStopTranslation();
            }
        };
    }

    private final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);
    /**
     * The value of id until the native stack assigns one. hangup() compares against it.
     */
    public static final int UNDEFINED_ID = -1;

    /**
     * Takes every collaborator ready-made. Unlike the other two constructors, it sets no key, id
     * or type and posts no StatusEvent.
     */
    @VisibleForTesting
    public Call(
            @NonNull Rtcc rtcc,
            @NonNull CallModule callModule,
            @NonNull AudioModule audioModule,
            @NonNull VideoModule videoModule,
            @NonNull ScreenshareModule screenshareModule,
            @NonNull ConferenceModule conferenceModule,
            @NonNull Sink.Video videoSink,
            @NonNull Sink.Screenshare screenshareSink,
            @NonNull Sink.Progressivex progressiveSink,
            @NonNull FrameFetcher frameFetcher,
            @NonNull Native nativeInterface
    ) {
        this.rtcc = rtcc;
        this.callModule = callModule;
        this.audioModule = audioModule;
        this.videoModule = videoModule;
        this.screenshareModule = screenshareModule;
        this.conferenceModule = conferenceModule;
        this.videoSink = videoSink;
        this.screenshareSink = screenshareSink;
        this.progressivexSink = progressiveSink;
        this.frameFetcher = frameFetcher;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Builds an inbound call that already has its native id, so hangup() and deny() can send STOP
     * right away. The sinks and frameFetcher are built before the modules that take frameFetcher.
     * The StatusEvent carrying CREATING is posted last, after every final field is assigned, so
     * bus subscribers see a fully built call.
     */
    public Call(@NonNull Rtcc rtcc, @NonNull CallModule callModule, @NonNull Native nativeInterface, int id, @NonNull String key) {
        this.rtcc = rtcc;
        this.callModule = callModule;
        this.nativeInterface = nativeInterface;
        this.key = key;
        this.id = id;
        this.type = Type.CALL_INBOUND;

        //initialize objects
        videoSink = new Sink.Video(rtcc, this);
        screenshareSink = new Sink.Screenshare(rtcc, this);
        progressivexSink = new Sink.Progressivex(rtcc, this);
        frameFetcher = new FrameFetcher(this);
        videoModule = new VideoModule(rtcc, this, frameFetcher);
        screenshareModule = new ScreenshareModule(rtcc, this, frameFetcher);
        audioModule = new AudioModule(rtcc, this, AudioModule.Native.JNI);
        conferenceModule = new ConferenceModule(rtcc, this, ConferenceModule.Native.JNI);

        rtcc.bus.post(new StatusEvent(this, this.status));
    }

    /**
     * id stays UNDEFINED_ID until created(). A null parameters argument gives all defaults because
     * the copy constructor skips null. The construction order and the final StatusEvent post match
     * the inbound constructor.
     */
    public Call(
            @NonNull Rtcc rtcc,
            @NonNull CallModule callModule,
            @NonNull Native nativeInterface,
            @NonNull String key,
            @NonNull Type type,
            @Nullable Parameters parameters
    ) {
        this.rtcc = rtcc;
        this.callModule = callModule;
        this.nativeInterface = nativeInterface;
        this.key = key;
        this.parameters = new Parameters(parameters);
        this.type = type;

        //initialize objects
        videoSink = new Sink.Video(rtcc, this);
        screenshareSink = new Sink.Screenshare(rtcc, this);
        progressivexSink = new Sink.Progressivex(rtcc, this);
        frameFetcher = new FrameFetcher(this);
        videoModule = new VideoModule(rtcc, this, frameFetcher);
        screenshareModule = new ScreenshareModule(rtcc, this, frameFetcher);
        audioModule = new AudioModule(rtcc, this, AudioModule.Native.JNI);
        conferenceModule = new ConferenceModule(rtcc, this, ConferenceModule.Native.JNI);

        rtcc.bus.post(new StatusEvent(this, status));
    }

    public int id() {
        return id;
    }

    /**
     * While the call runs, each call builds a new delta: TrafficStats counters now minus
     * referenceTraffic. Example: reference rx 1,000,000 and current rx 1,500,000 gives rx 500,000.
     * After an end code it returns the snapshot frozen at that moment instead.
     */
    public Traffic traffic() {
        return this.traffic != null ? this.traffic : new Traffic(referenceTraffic);
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

    /**
     * This call entity's type
     */
    @NonNull
    public Type type() {
        return type;
    }

    /**
     * Depends on type, which created() may change from CONFERENCE_ATTENDEE to CALL_OUTBOUND, so
     * the answer can differ before and after creation.
     */
    public boolean isConference() {
        return (type == Type.CONFERENCE_HOST || type == Type.CONFERENCE_ATTENDEE);
    }

    @Nullable
    public String key() {
        return key;
    }

    /**
     * Posts a SipEvent on every call, even when the value is unchanged or null.
     */
    public void updateSipId(String sipId){
        this.sipId = sipId;

        rtcc.bus.post(new SipEvent(this, this.sipId));
    }

    @Nullable
    public String sipId() {
        return sipId;
    }

    /**
     * The timestamp is wall-clock milliseconds from System.currentTimeMillis(), unlike the
     * elapsedRealtime() values that the durations use.
     */
    @NonNull
    public Stats stats() {
        Stats stats = new Stats();
        stats.timestamp = System.currentTimeMillis();
        return stats;
    }

    /**
     * Called once the native stack has created the call.
     *
     * @param id      ID of current instance
     * @param netType type reported by the native stack
     * @param key     Key of current instance
     */
    public void created(int id, int netType, String key) {
        // Acts only while the status is still CREATING. Any later call returns without touching
        // id, key or type.
        if (!Preconditions.enforceCallStatus(log, this, Status.CREATING)) return;

        this.id = id;
        this.key = key;

        // an attendee call reported with type 65535 is handled as an outbound call
        if (this.type == Type.CONFERENCE_ATTENDEE && netType == 65535) {
            this.type = Type.CALL_OUTBOUND;
        }

        // Uses the key just stored and the type after the reassignment above, so an attendee
        // turned outbound also gets a remote participant.
        if (!isConference()) {
            participant = Participant.createRemote(rtcc, this, key);
        }

        // Checked after the id is stored so that STOP targets the new id. Returning here skips
        // startInternal(), so a call hung up during creation is never started. The participant has
        // already been created at this point and end() releases it later.
        if (hasRequestedHangup) {
            log.d("Call created, but hangup was requested before");
            nativeInterface.control(Control.STOP, id);
            return;
        }

        // CALL_INBOUND and UNKNOWN calls are not started here. An inbound call waits for accept().
        if (this.type == Type.CALL_OUTBOUND || this.type == Type.CONFERENCE_ATTENDEE || this.type == Type.CONFERENCE_HOST) {
            startInternal();
        }
    }

    /**
     * This call's parameters.
     * Which data is available depends on the type of the call.
     *
     * @see Parameters
     */
    @NonNull
    public Parameters parameters() {
        return parameters;
    }

    /**
     * Translates a native status code into a Status. A code outside the switch returns early with
     * nothing changed or posted. One listed code only logs and leaves newStatus null, so no event
     * follows. An event is posted only when the status differs, so a repeated code does not post
     * twice.
     */
    public void updateStatus(int status) {
        // Constants.CallStatus.valueOf() runs only when debug logging is enabled.
        if (log.d()) log.d("updateStatus(status=%s)", Constants.CallStatus.valueOf(status));

        // native call status codes
        Status newStatus = null;
        switch (status) {
            case 28976:
                log.d("Waiting for secondary ACTIVE callback");
                break;

            case 28960:
                newStatus = Status.RINGING;
                break;

            case 29008:
                newStatus = Status.PROCEEDING;
                break;

            // Either ACTIVE code records which remote type answered, restarts activeTimestamp and
            // registers the connectivity receiver once. Because of the null check, a later ACTIVE
            // code does not register a second receiver.
            case 28977:
            case 28978:
                if (status == 28977)
                    this.remoteType = RemoteType.WEBRTC;
                if (status == 28978)
                    this.remoteType = RemoteType.DRIVER;

                newStatus = Status.ACTIVE;
                activeTimestamp = SystemClock.elapsedRealtime();
                if (connectivityReceiver == null) registerConnectivityReceiver();
                break;

            // Each of the three end codes selects an end reason. endTimestamp and traffic are
            // frozen before the log line so that toString() reports final values. end() runs
            // before the status is set to ENDED and the event is posted, so ENDED subscribers
            // receive a call whose modules are already torn down.
            case 28992:
            case 28993:
            case 28994:
                newStatus = Status.ENDED;

                switch (status) {
                    case 28993:
                        // LOCAL only if deny() or hangup() ran earlier; otherwise the end counts
                        // as UNEXPECTED.
                        endReason = hasRequestedHangup ? EndReason.LOCAL : EndReason.UNEXPECTED;
                        break;

                    case 28992:
                        endReason = EndReason.REMOTE;
                        break;

                    case 28994:
                        endReason = EndReason.DEAD_PARTY;
                        break;

                    default:
                        endReason = EndReason.UNEXPECTED;
                }

                endTimestamp = SystemClock.elapsedRealtime();
                traffic = new Traffic(referenceTraffic);

                log.i(this.toString());
                end();
                break;

            default:
                log.i("updateStatus(status=%s) Unknown status", status);
                return;
        }

        // For the end codes this runs after end(). For the ACTIVE codes it runs after the receiver
        // is registered.
        if (newStatus != null && newStatus != this.status) {
            this.status = newStatus;
            rtcc.bus.post(new StatusEvent(this, newStatus));
        }
    }

    /**
     * The participant and the receiver are nulled after release, so a second end() skips both.
     * Teardown goes from the conference, video, screenshare and audio modules to the video and
     * screenshare sinks and the frame fetcher, and callModule.reset() comes last.
     */
    public void end() {
        if (participant != null) {
            participant.teardown();
            participant = null;
        }

        if (connectivityReceiver != null) {
            rtcc.context().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }

        conferenceModule.teardown();
        videoModule.teardown();
        screenshareModule.teardown();
        audioModule.teardown();
        videoSink.teardown();
        screenshareSink.teardown();
        frameFetcher.teardown();
        callModule.reset();
    }

    /**
     * Counts from construction, not from activation, so setup and ringing time are included.
     * Example: constructed at 5,000 ms and ended at 95,000 ms gives 90,000.
     */
    public long duration() {
        long endTimestamp = this.endTimestamp == 0 ? SystemClock.elapsedRealtime() : this.endTimestamp;
        return endTimestamp - startTimestamp;
    }

    @Nullable
    public EndReason endReason() {
        return endReason;
    }

    @NonNull
    public RemoteType remoteType() {
        return remoteType;
    }

    @Nullable
    public Participant participant() {
        return participant;
    }

    @Nullable
    public QualityIndicator qualityIndicator() {
        // Returns null when the call is not ACTIVE, and also whenever the native side returns
        // null.
        if (!Preconditions.enforceCallStatus(log, this, Status.ACTIVE)) return null;

        return nativeInterface.qualityIndicator();
    }

    public void setAnnotationTypeCallback(AnnotationTypeCommand callback) {
        annotationTypeCommand = callback;
    }

    public void setLiveTranslationNewSentenceCallback(LiveTranslationNewSentence callback) {
        liveTranslationNewSentenceCallback = callback;
    }

    /**
     * Calls traffic(), so while the call runs it reads live TrafficStats counters. Durations are
     * truncated to whole seconds before formatting; for example, 65,000 ms becomes 65 s, shown as
     * "01:05".
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("Call{");
        sb.append("id=").append(id);
        sb.append(", key='").append(key).append('\'');
        sb.append(", status=").append(status);
        sb.append(", type=").append(type);
        sb.append(", sipId='").append(sipId).append('\'');
        sb.append(", remoteType=").append(remoteType);
        sb.append(", endReason=").append(endReason);
        sb.append(", traffic=").append(traffic());
        sb.append(", duration=").append(DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(duration())));
        sb.append(", activeDuration=").append(DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(activeDuration())));
        sb.append('}');
        return sb.toString();
    }

    /**
     * Static class containing parameters for different call entities
     */
    public static class Parameters {
        public static final boolean DEFAULT_AUDIO = true;
        public static final boolean DEFAULT_CAMERA_AUTOFOCUS = true;
        public static final String DEFAULT_CAMERA_EFFECT = "none";
        public static final boolean DEFAULT_CAMERA_FLASH = false;
        @NonNull
        public static final VideoModule.CameraSource DEFAULT_CAMERA_SOURCE = VideoModule.CameraSource.BACK == null ? VideoModule.CameraSource.getFirstAvailable() : VideoModule.CameraSource.BACK;
        public static final boolean DEFAULT_CAMERA_STABILIZATION = true;
        public static final float DEFAULT_CAMERA_ZOOM = 0.0F;
        public static final int DEFAULT_UID_TYPE = 0;
        public static final boolean DEFAULT_VIDEO = true;
        public static final int DEFAULT_VIDEO_FRAMERATE = 30;

        @NonNull
        public static final VideoModule.Profile DEFAULT_VIDEO_PROFILE = VideoModule.Profile.VGA;
        private static final String KEY_AUDIO = "audio";
        private static final String KEY_CAMERA_AUTOFOCUS = "camera.autofocus";
        private static final String KEY_CAMERA_EFFECT = "camera.effect";
        private static final String KEY_CAMERA_FLASH = "camera.flash";
        private static final String KEY_CAMERA_SOURCE = "camera.source";
        private static final String KEY_CAMERA_STABILIZATION = "camera.stabilization";
        private static final String KEY_CAMERA_ZOOM = "camera.zoom";
        private static final String KEY_SHARE_PROFILE = "share.profile";
        private static final String KEY_UID_TYPE = "uid.type";
        private static final String KEY_VIDEO = "video";
        private static final String KEY_VIDEO_FRAMERATE = "video.framerate";
        private static final String KEY_VIDEO_PROFILE = "video.profile";
        /**
         * The two values meant for uidType(). DEFAULT_UID_TYPE equals UID_TYPE_INTERNAL.
         */
        public static final int UID_TYPE_EXTERNAL = 1;
        public static final int UID_TYPE_INTERNAL = 0;
        @NonNull
        public static final ScreenshareModule.Profile DEFAULT_SHARE_PROFILE = ScreenshareModule.Profile.HD_1080;
        @NonNull
        private final Bundle data;

        public Parameters() {
            data = new Bundle();
        }

        /**
         * A null argument gives empty parameters, so every getter returns its default.
         */
        public Parameters(@Nullable Parameters parameters) {
            data = new Bundle();

            if (parameters != null) data.putAll(parameters.data);
        }

        @NonNull
        public Parameters audio(boolean on) {
            data.putBoolean(KEY_AUDIO, on);
            return this;
        }

        @NonNull
        public Parameters cameraAutofocus(boolean on) {
            data.putBoolean(KEY_CAMERA_AUTOFOCUS, on);
            return this;
        }

        @NonNull
        public Parameters cameraEffect(String effect) {
            data.putString(KEY_CAMERA_EFFECT, effect);
            return this;
        }

        @NonNull
        public Parameters cameraFlash(boolean on) {
            data.putBoolean(KEY_CAMERA_FLASH, on);
            return this;
        }

        @NonNull
        public Parameters cameraSource(@Nullable VideoModule.CameraSource cameraSource) {
            data.putParcelable(KEY_CAMERA_SOURCE, cameraSource);
            return this;
        }

        @NonNull
        public Parameters cameraStabilization(boolean on) {
            data.putBoolean(KEY_CAMERA_STABILIZATION, on);
            return this;
        }

        @NonNull
        public Parameters cameraZoom(float cameraZoom) {
            data.putFloat(KEY_CAMERA_ZOOM, cameraZoom);
            return this;
        }

        /**
         * Created on first use and stored under "extras", so values put into the returned Bundle
         * remain part of these parameters. Later calls return that same bundle.
         */
        @NonNull
        public Bundle extras() {
            Bundle bundle = data.getBundle("extras");
            if (bundle == null) {
                bundle = new Bundle();
                data.putBundle("extras", bundle);
            }

            return bundle;
        }

        @NonNull
        public Parameters shareProfile(@Nullable ScreenshareModule.Profile profile) {
            data.putSerializable(KEY_SHARE_PROFILE, profile);
            return this;
        }

        @NonNull
        public Parameters uidType(int type) {
            data.putInt(KEY_UID_TYPE, type);
            return this;
        }

        @NonNull
        public Parameters video(boolean video) {
            data.putBoolean(KEY_VIDEO, video);
            return this;
        }

        @NonNull
        public Parameters videoFramerate(int videoFramerate) {
            data.putInt(KEY_VIDEO_FRAMERATE, videoFramerate);
            return this;
        }

        @NonNull
        public Parameters videoProfile(@Nullable VideoModule.Profile profile) {
            data.putSerializable(KEY_VIDEO_PROFILE, profile);
            return this;
        }

        public boolean audio() {
            return data.getBoolean(KEY_AUDIO, DEFAULT_AUDIO);
        }

        public boolean cameraAutofocus() {
            return data.getBoolean(KEY_CAMERA_AUTOFOCUS, DEFAULT_CAMERA_AUTOFOCUS);
        }

        /**
         * A null stored by cameraEffect(null) reads back as "none". The camera source and profile
         * getters fall back to their defaults on null the same way.
         */
        @NonNull
        public String cameraEffect() {
            String cameraEffect = data.getString(KEY_CAMERA_EFFECT);
            return cameraEffect == null ? DEFAULT_CAMERA_EFFECT : cameraEffect;
        }

        public boolean cameraFlash() {
            return data.getBoolean(KEY_CAMERA_FLASH, DEFAULT_CAMERA_FLASH);
        }

        @NonNull
        public VideoModule.CameraSource cameraSource() {
            VideoModule.CameraSource cameraSource = data.getParcelable(KEY_CAMERA_SOURCE);
            return cameraSource == null ? DEFAULT_CAMERA_SOURCE : cameraSource;
        }

        public boolean cameraStabilization() {
            return data.getBoolean(KEY_CAMERA_STABILIZATION, DEFAULT_CAMERA_STABILIZATION);
        }

        public float cameraZoom() {
            return data.getFloat(KEY_CAMERA_ZOOM, DEFAULT_CAMERA_ZOOM);
        }

        /**
         * Read with an untyped get() and cast to the profile type. An absent or null entry gives
         * HD_1080.
         */
        @NonNull
        public ScreenshareModule.Profile shareProfile() {
            ScreenshareModule.Profile profile = ((ScreenshareModule.Profile) data.get(KEY_SHARE_PROFILE));
            return profile == null ? DEFAULT_SHARE_PROFILE : profile;
        }

        public int uidType() {
            return data.getInt(KEY_UID_TYPE, DEFAULT_UID_TYPE);
        }

        public boolean video() {
            return data.getBoolean(KEY_VIDEO, DEFAULT_VIDEO);
        }

        public int videoFramerate() {
            return data.getInt(KEY_VIDEO_FRAMERATE, DEFAULT_VIDEO_FRAMERATE);
        }

        @NonNull
        public VideoModule.Profile videoProfile() {
            VideoModule.Profile profile = ((VideoModule.Profile) data.get(KEY_VIDEO_PROFILE));
            return profile == null ? DEFAULT_VIDEO_PROFILE : profile;
        }

        @NonNull
        @Override
        public String toString() {
            return data.toString();
        }
    }

    /**
     * Network traffic from a reference point to now.
     */
    public static class Traffic {
        public final long rx;
        public final long tx;

        public Traffic() {
            final int uid = android.os.Process.myUid();

            this.rx = TrafficStats.getUidRxBytes(uid);
            this.tx = TrafficStats.getUidTxBytes(uid);
        }

        public Traffic(@NonNull Traffic reference) {
            final int uid = android.os.Process.myUid();

            this.rx = TrafficStats.getUidRxBytes(uid) - reference.rx;
            this.tx = TrafficStats.getUidTxBytes(uid) - reference.tx;
        }

        /**
         * Zero and negative counts print "0" with no unit. Example: 5,000,000 bytes gives a log
         * ratio of about 2.22, so unitIndex is 2; 5,000,000 / 1,048,576 is about 4.77, which
         * formats as "4.8 MB".
         */
        public static String bytes2size(long bytes) {
            if (bytes <= 0) return "0";

            String units[] = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB"};
            // unitIndex picks the largest 1024-power unit not above the value. Example: 1,536 bytes
            // gives unitIndex = 1 and formats as "1.5 KB".
            int unitIndex = (int) (Math.log10(bytes) / Math.log10(1024));
            return new DecimalFormat("#,##0.#").format(bytes / Math.pow(1024, unitIndex)) + " " + units[unitIndex];
        }

        @Override
        public String toString() {
            final StringBuilder sb = new StringBuilder("Traffic{");
            sb.append("rx=").append(bytes2size(rx));
            sb.append(", tx=").append(bytes2size(tx));
            sb.append('}');
            return sb.toString();
        }
    }

    @Keep
    public static class QualityIndicator {
        public final
        @IntRange(from = 0, to = 10)
        int local;
        public final
        @IntRange(from = 0, to = 10)
        int remote;

        private QualityIndicator(int local, int remote) {
            this.local = local;
            this.remote = remote;
        }

        public static QualityIndicator create(int local, int remote) {
            return new QualityIndicator(local, remote);
        }
    }

    @Keep
    public static class Stats {
        public int cpu;
        public float videoGrabRate;
        public int videoHeightIn;
        public int videoHeightOut;
        public int videoJitterIn;
        public float videoRateIn;
        public float videoRateOut;
        public int videoWidthIn;
        public int videoWidthOut;

        public long videoPacketLossIn;
        public long audioPacketLossIn;
        public long audioPacketMissed;

        public long videoIpThroughputIn;
        public long videoIpThroughputOut;

        public long timestamp;
    }

    @Keep
    public static class StatsHistory {
        public final List<Entry> entries;

        @Keep
        public StatsHistory() {
            entries = new ArrayList<>(100);
        }

        public void add(Entry entry) {
            entries.add(entry);
        }

        @Keep
        public void addNqi(int timestamp, int localAudio, int localVideo, int remoteAudio, int remoteVideo) {
            add(new Nqi(timestamp, localAudio, localVideo, remoteAudio, remoteVideo));
        }

        @Keep
        public void addFps(int timestamp, int gfps, int sfps, int rfps) {
            add(new Fps(timestamp, gfps, sfps, rfps));
        }

        @NonNull
        public List<Entry> entries() {
            return entries;
        }

        /**
         * Common base that holds the timestamp shared by the Nqi and Fps entries.
         */
        public static abstract class Entry {
            public final int timestamp;

            public Entry(int timestamp) {
                this.timestamp = timestamp;
            }
        }

        public static class Nqi extends Entry {
            public final int localAudio, localVideo, remoteAudio, remoteVideo;

            public Nqi(int timestamp, int localAudio, int localVideo, int remoteAudio, int remoteVideo) {
                super(timestamp);
                this.localAudio = localAudio;
                this.localVideo = localVideo;
                this.remoteAudio = remoteAudio;
                this.remoteVideo = remoteVideo;
            }
        }

        public static class Fps extends Entry {
            public final int gfps, sfps, rfps;

            public Fps(int timestamp, int gfps, int sfps, int rfps) {
                super(timestamp);
                this.gfps = gfps;
                this.sfps = sfps;
                this.rfps = rfps;
            }
        }
    }

    /**
     * Each constant carries an int that getValue() returns. Native.JNI sends that int, not the
     * ordinal, so reordering constants does not change what reaches the native stack.
     */
    public enum Control {
        START(0x4100),
        STARTNOVIDEO(0x41F0),
        STOP(0x4200),
        STARTVIDEO(0x4300),
        STOPVIDEO(0x4400),
        JOIN(0x4500),
        SWITCH(0x4600),
        PROFILESD(0x4700),
        PROFILEMD(0x4800),
        PROFILEHD(0x4900),
        LOCKPROFILE(0x4980),
        UNLOCKPROFILE(0x4990),
        HOLD(0x4A00),
        RESUME(0x4B00),
        STARTSHARE(0x4C00),
        STOPSHARE(0x4D00),
        STOPRECORD(0x4E3B),
        PAUSERECORD(0x4E3C),
        RESUMERECORD(0x4E3D),
        BOOKMARK(0x4E3E);

        private final int value;

        Control(int value) {
            this.value = value;
        }

        public static int getValue(Control control) {
            return control.value;
        }
    }
}
