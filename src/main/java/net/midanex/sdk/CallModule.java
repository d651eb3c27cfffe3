/*
 * Owns the engine's one current call and receives the native call callbacks. Each create method
 * checks its argument, then through canCreate that Rtcc is CONNECTED and no call exists; it stores
 * a new Call in the volatile call field before asking the Native interface to start it, and on
 * refusal ends that call and returns null. handle builds a Call for an inbound creation event when
 * none is stored and forwards status and SIP id updates, while the media handlers forward to the
 * current call's video, screenshare and audio modules after Preconditions.enforceCall accepts it.
 * Native is an injectable seam whose JNI instance forwards to Jni.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;

/**
 * Holds the engine's single call: creates outgoing ones, builds incoming ones from the native
 * callbacks and routes the call, media and share callbacks to it.
 */
public class CallModule {

    public interface Native {
        /**
         * Each method returns the native result; false makes the caller treat the creation as
         * refused.
         */
        Native JNI = new Native() {
            @Override
            public boolean create(@NonNull String uid) {
                return Jni.nCreateCall(uid);
            }

            @Override
            public boolean createSixDigits(@NonNull String pin) {
                return Jni.nCreateCallSixDigits(pin);
            }

            @Override
            public boolean createHost(@NonNull String mpid) {
                return Jni.nCreateCallHost(mpid);
            }

            @Override
            public boolean createAttendee(@NonNull String mpid) {
                return Jni.nCreateCallAttendee(mpid);
            }

            @Override
            public boolean createMirroring() {
                return Jni.nCreateCallMirroring();
            }
        };

        boolean create(@NonNull String uid);

        boolean createSixDigits(@NonNull String pin);

        boolean createHost(@NonNull String mpid);

        boolean createAttendee(@NonNull String mpid);

        boolean createMirroring();
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;

    /**
     * The current call, from its creation until it has ended.
     */
    @Nullable
    public volatile Call call;

    public CallModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    @Nullable
    public Call get() {
        return call;
    }

    /**
     * Only drops the reference; the Call object is not ended here.
     */
    public void reset() {
        call = null;
    }

    /**
     * Calls a user by uid.
     */
    @Nullable
    public Call create(@NonNull String uid, @Nullable Call.Parameters parameters) {
        log.d("create(uid=%s, parameters=%s)", uid, parameters);
        // The uid is validated before canCreate, so a malformed uid throws even when not
        // connected.
        if (!Input.UID.isValid(uid)) {
            throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid));
        }
        // When canCreate is false no Call is built and null is returned.
        if (!canCreate()) return null;
        // Stored before the native request, so native callbacks arriving during or after it find
        // this call in the field.
        Call call = this.call = new Call(rtcc, this, Call.Native.JNI, uid, Call.Type.CALL_OUTBOUND, parameters);
        return nativeInterface.create(uid) ? call : failed(call);
    }

    /**
     * Calls the user holding a six digits pin.
     */
    @Nullable
    public Call createSixDigits(@NonNull String pin, @Nullable Call.Parameters parameters) {
        log.d("createSixDigits(pin=%s, parameters=%s)", pin, parameters);
        // Java callers can still pass null despite the annotation, hence the explicit check;
        // unlike uid, the pin's format is not validated.
        if (pin == null) throw RtccExceptions.newNullPointerException("[pin] must not be null");
        if (!canCreate()) return null;
        Call call = this.call = new Call(rtcc, this, Call.Native.JNI, pin, Call.Type.CALL_OUTBOUND, parameters);
        return nativeInterface.createSixDigits(pin) ? call : failed(call);
    }

    /**
     * Joins the conference of a meeting point, as its host or as an attendee.
     */
    @Nullable
    public Call create(@NonNull MeetingPoint meetingPoint, @Nullable Call.Parameters parameters) {
        log.d("create(meetingPoint=%s, parameters=%s)", meetingPoint.id(), parameters);
        final String mpid = meetingPoint.id();
        // Only the id is checked for null; meetingPoint itself must be non-null.
        if (mpid == null) throw RtccExceptions.newNullPointerException("[meetingPoint] id must not be null");
        if (!canCreate()) return null;
        // isHost picks both the Call.Type and the native entry: CONFERENCE_HOST with createHost,
        // otherwise CONFERENCE_ATTENDEE with createAttendee.
        if (meetingPoint.isHost()) {
            Call call = this.call = new Call(rtcc, this, Call.Native.JNI, mpid, Call.Type.CONFERENCE_HOST, parameters);
            return nativeInterface.createHost(mpid) ? call : failed(call);
        }
        Call call = this.call = new Call(rtcc, this, Call.Native.JNI, mpid, Call.Type.CONFERENCE_ATTENDEE, parameters);
        return nativeInterface.createAttendee(mpid) ? call : failed(call);
    }

    /**
     * A call to oneself through the media server, used to audit the connection.
     */
    @Nullable
    public Call mirroring(@Nullable Call.Parameters parameters) {
        log.d("mirroring(parameters=%s)", parameters);
        if (!canCreate()) return null;
        // The literal "mirroring" is passed where the other creators pass a uid, pin or mpid.
        Call call = this.call = new Call(rtcc, this, Call.Native.JNI, "mirroring", Call.Type.CALL_OUTBOUND, parameters);
        return nativeInterface.createMirroring() ? call : failed(call);
    }

    private boolean canCreate() {
        // Short-circuits: the no-call check runs only when the status check passes.
        return Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED) && Preconditions.enforceNoCall(log, rtcc);
    }

    @Nullable
    private Call failed(@NonNull Call call) {
        log.e("Native call creation refused for %s", call);
        // The Call was already stored in the field before the native request, so it is ended here
        // rather than just dropped.
        call.end();
        return null;
    }

    /**
     * Native call events: creation (24832, an inbound call when none exists), status (28928,
     * 29440), SIP id (29187) and forwarding (29952).
     */
    public void handle(int cmd, int id, int param, String string) {
        // Reads the volatile field once, so each branch works on the same Call even if another
        // thread replaces it.
        Call call = this.call;
        switch (cmd) {
            case 24832:
                if (call == null) {
                    // An inbound creation builds the Call from the native id and string; if a Call
                    // already exists, that one receives created instead.
                    call = this.call = new Call(rtcc, this, Call.Native.JNI, id, string);
                }
                call.created(id, param, string);
                break;
            case 28928:
            case 29440:
                // Status updates apply only when the event's id equals the current call's id;
                // others are dropped.
                if (Preconditions.enforceCall(log, call) && call.id == id) call.updateStatus(param);
                break;
            case 29187:
                // The SIP id update is not filtered by call id.
                if (Preconditions.enforceCall(log, call)) call.updateSipId(string);
                break;
            case 29952:
                log.i("Call %d forwarded to %s", id, string);
                break;
            default:
                // Unlike the other messages here, the unknown code is logged in hexadecimal.
                log.w("handle(cmd=%x) Unknown cmd", cmd);
                break;
        }
    }

    public void handleVideoProfile(int param) {
        Call call = this.call;
        if (Preconditions.enforceCall(log, call)) call.videoModule.handleProfile(param);
    }

    public void handleVideoStartStop(int cmd, int direction) {
        Call call = this.call;
        // Only cmd 37424 is passed as a start; every other cmd value is passed as a stop.
        if (Preconditions.enforceCall(log, call)) call.videoModule.handleStartStop(cmd == 37424, direction);
    }

    public void handleShareStartStop(int cmd, int direction) {
        Call call = this.call;
        // Only cmd 37635 is passed as a start; every other cmd value is passed as a stop.
        if (Preconditions.enforceCall(log, call)) call.screenshareModule.handleStartStop(cmd == 37635, direction);
    }

    public void handleAudio(boolean start) {
        Call call = this.call;
        // With no current call this handler does nothing beyond what enforceCall does.
        if (!Preconditions.enforceCall(log, call)) return;
        if (start) {
            call.audioModule.onStart();
        } else {
            call.audioModule.onStop();
        }
    }

    public void handleAudioFrequency(int hertz) {
        Call call = this.call;
        if (Preconditions.enforceCall(log, call)) call.audioModule.setFrequency(hertz);
    }

    public void handleAudioFrameLength(int frameLength) {
        Call call = this.call;
        if (Preconditions.enforceCall(log, call)) call.audioModule.setFrameLength(frameLength);
    }
}
