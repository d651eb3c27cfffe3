/*
 * Caches MeetingPoint objects by mpid in a map guarded by this object's monitor and turns the
 * engine's config, control and error callbacks into events on the Rtcc bus. asAttendee and find
 * create and cache a missing entry, the first as an attendee and the second from control data,
 * while config and error callbacks only look up existing entries and drop the rest. handleConfig
 * hands details or url data to the matching meeting point, then post emits either a STOPPED status
 * or an UpdateEvent. handleControl maps param codes to status, request or lock events, toAction
 * turns a failed event and action into an ErrorEvent.Action, and teardown clears the cache.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

import net.midanex.sdk.event.meetingpoint.ErrorEvent;
import net.midanex.sdk.event.meetingpoint.LockEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;
import net.midanex.sdk.event.meetingpoint.StatusEvent;
import net.midanex.sdk.event.meetingpoint.UpdateEvent;
import net.midanex.sdk.util.OldLogger;

/**
 * The meeting points the user hosts or attends, updated from the engine's config and control
 * callbacks, which are posted as meeting point events.
 */
public class MeetingPointModule {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.MEETING_POINT);

    @NonNull
    private final Rtcc rtcc;
    private final Map<String, MeetingPoint> meetingPoints = new HashMap<>();

    public MeetingPointModule(@NonNull Rtcc rtcc) {
        this.rtcc = rtcc;
    }

    /**
     * @return the meeting point with this id, as its attendee.
     */
    @NonNull
    public synchronized MeetingPoint asAttendee(@NonNull String mpid) {
        // Returns the cached object whatever its role, so one first created from control data
        // comes back as is.
        MeetingPoint meetingPoint = meetingPoints.get(mpid);
        if (meetingPoint == null) {
            meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, mpid, false);
            meetingPoints.put(mpid, meetingPoint);
        }
        return meetingPoint;
    }

    @NonNull
    private synchronized MeetingPoint find(@NonNull MeetingPoint.DataControl data) {
        MeetingPoint meetingPoint = meetingPoints.get(data.mpid);
        if (meetingPoint == null) {
            meetingPoint = new MeetingPoint(rtcc, MeetingPoint.Native.JNI, data);
            meetingPoints.put(data.mpid, meetingPoint);
        }
        return meetingPoint;
    }

    /**
     * Config data: details or urls of a meeting point; param 3 says it was stopped.
     */
    public void handleConfig(int param, @Nullable Object data) {
        if (data instanceof MeetingPoint.DataDetails) {
            MeetingPoint.DataDetails details = (MeetingPoint.DataDetails) data;
            // Unlike control data, details for an unknown mpid are ignored without a log.
            MeetingPoint meetingPoint = meetingPoint(details.mpid);
            if (meetingPoint == null) return;
            meetingPoint.handle(details);
            post(meetingPoint, param);
        } else if (data instanceof MeetingPoint.DataUrl) {
            MeetingPoint.DataUrl url = (MeetingPoint.DataUrl) data;
            MeetingPoint meetingPoint = meetingPoint(url.mpid);
            if (meetingPoint == null) return;
            meetingPoint.handle(url);
            post(meetingPoint, param);
        } else {
            log.w("handleConfig(param=%d) unknown data %s", param, data);
        }
    }

    private void post(@NonNull MeetingPoint meetingPoint, int param) {
        // Param 3 sets STOPPED and posts StatusEvent instead of UpdateEvent, after handle has
        // already applied the data.
        if (param == 3) {
            meetingPoint.updateStatus(MeetingPoint.Status.STOPPED);
            rtcc.bus().post(new StatusEvent(meetingPoint, MeetingPoint.Status.STOPPED));
        } else {
            rtcc.bus().post(new UpdateEvent(meetingPoint));
        }
    }

    /**
     * Control codes follow MeetingPoint.Control: 0 hosted, 1 join request, 2 accepted, 3 denied,
     * 4 cancelled, 5 stopped, 6 invited; 8 to 10 the lock.
     */
    public void handleControl(int param, @Nullable Object data) {
        if (!(data instanceof MeetingPoint.DataControl)) {
            log.w("handleControl(param=%d) unknown data %s", param, data);
            return;
        }
        MeetingPoint.DataControl control = (MeetingPoint.DataControl) data;
        // The lookup runs before the param is checked, so even an unknown code creates and caches
        // the meeting point.
        MeetingPoint meetingPoint = find(control);
        switch (param) {
            case 0:
                meetingPoint.updateStatus(MeetingPoint.Status.HOSTED);
                rtcc.bus().post(new StatusEvent(meetingPoint, MeetingPoint.Status.HOSTED));
                break;
            case 1:
                // Request events carry the uid and display name from the control data.
                rtcc.bus().post(new RequestEvent(meetingPoint, RequestEvent.Type.JOIN, control.uid, control.displayname));
                break;
            case 2:
                rtcc.bus().post(new RequestEvent(meetingPoint, RequestEvent.Type.ACCEPT, control.uid, control.displayname));
                break;
            case 3:
                rtcc.bus().post(new RequestEvent(meetingPoint, RequestEvent.Type.DENY, control.uid, control.displayname));
                break;
            case 4:
                rtcc.bus().post(new RequestEvent(meetingPoint, RequestEvent.Type.CANCEL, control.uid, control.displayname));
                break;
            case 5:
                meetingPoint.updateStatus(MeetingPoint.Status.STOPPED);
                rtcc.bus().post(new StatusEvent(meetingPoint, MeetingPoint.Status.STOPPED));
                break;
            case 6:
                rtcc.bus().post(new RequestEvent(meetingPoint, RequestEvent.Type.INVITE, control.uid, control.displayname));
                break;
            case 8:
            case 9:
            case 10:
                // The raw code goes to updateLock; the event carries the resulting lock() value,
                // not the code.
                meetingPoint.updateLock(param);
                rtcc.bus().post(new LockEvent(meetingPoint, meetingPoint.lock()));
                break;
            default:
                // Code 7, negatives and values above 10 land here.
                log.w("handleControl(param=%d) unknown control", param);
                break;
        }
    }

    public void handleError(int event, int action, @Nullable String mpid, @Nullable String message) {
        // A null mpid is handled like an unknown one: logged and dropped.
        MeetingPoint meetingPoint = mpid != null ? meetingPoint(mpid) : null;
        if (meetingPoint == null) {
            log.w("handleError(mpid=%s) unknown meeting point: %s", mpid, message);
            return;
        }
        rtcc.bus().post(new ErrorEvent(meetingPoint, toAction(event, action), message));
    }

    @NonNull
    private static ErrorEvent.Action toAction(int event, int action) {
        // Event 12288 gives DETAILS for action 1 and UPDATE for any other action, without scanning
        // Control.
        if (event == 12288) return action == 1 ? ErrorEvent.Action.DETAILS : ErrorEvent.Action.UPDATE;
        // Otherwise the first Control whose value equals action decides: JOIN_WITH_HASH maps to
        // JOIN, AUTOACCEPT and DEFAULT to LOCK, and the rest to the Action constant of the same
        // name.
        for (MeetingPoint.Control control : MeetingPoint.Control.values()) {
            if (control.value != action) continue;
            switch (control) {
                case JOIN_WITH_HASH:
                    return ErrorEvent.Action.JOIN;
                case AUTOACCEPT:
                case DEFAULT:
                    return ErrorEvent.Action.LOCK;
                default:
                    // valueOf throws IllegalArgumentException when ErrorEvent.Action has no
                    // constant with that Control's name.
                    return ErrorEvent.Action.valueOf(control.name());
            }
        }
        // No Control with a matching value gives UNKNOWN.
        return ErrorEvent.Action.UNKNOWN;
    }

    @Nullable
    private synchronized MeetingPoint meetingPoint(@NonNull String mpid) {
        return meetingPoints.get(mpid);
    }

    public synchronized void teardown() {
        // Only empties the cache; the MeetingPoint objects themselves are not torn down here.
        meetingPoints.clear();
    }
}
