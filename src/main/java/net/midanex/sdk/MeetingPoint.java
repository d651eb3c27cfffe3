/*
 * Represents one meeting point on the client: its id, details, URLs, status, lock state and host
 * flag. Host and attendee actions are sent as control requests through a pluggable Native
 * interface, whose default calls Jni. Each action throws on null arguments, then passes the Rtcc,
 * the role and the status to Preconditions, returning quietly on failure, and only then sends a
 * Control code. The @Keep payload classes carry data back: handle copies details and URLs in,
 * while updateLock and updateStatus replace the lock and the status.
 */
package net.midanex.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;

import java.util.Arrays;

import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

public class MeetingPoint {

    /**
     * UNKNOWN is only the placeholder that every constructor sets first. The Config constructor
     * then replaces it, and DataDetails never produces it.
     */
    public enum Type {
        UNKNOWN, ADHOC, PERMANENT, SCHEDULED;
    }

    /**
     * Status starts as CREATING. The Config constructor leaves it there, while the id-based and
     * DataControl constructors move it straight to CREATED; after that only updateStatus changes
     * it.
     */
    public enum Status {
        CREATING, CREATED, HOSTED, STOPPED;
    }

    /**
     * Set to DEFAULT by the Config constructor and to UNKNOWN by the other constructors.
     * lock(Lock) only sends a request; afterwards the field changes only through updateLock.
     */
    public enum Lock {
        UNKNOWN, DEFAULT, LOCKED, AUTO_ACCEPT;
    }

    public static class Config {

        public final String location;
        public final String title;
        public final Type type;

        /**
         * Private, so instances come only from the three factories. Each subclass passes topic as
         * title and description as location, so Config.adhoc("Sales", "Room 2") gives title Sales
         * and location Room 2.
         */
        private Config(Type type, String title, String location) {

            this.type = type;
            this.title = title;
            this.location = location;
        }

        public static Adhoc adhoc(String topic, String description) {

            return new Adhoc(topic, description);
        }

        public static Permanent permanent(String topic, String description) {

            return new Permanent(topic, description);
        }

        /**
         * from and to are stored as startTime and endTime with no range or ordering check.
         */
        public static Scheduled scheduled(String topic, String description, int from, int to) {

            return new Scheduled(topic, description, from, to);
        }

        public static class Adhoc extends Config {

            private Adhoc(String topic, String description) {

                super(Type.ADHOC, topic, description);
            }

            /**
             * @return String representation of object
             */
            @Override
            public String toString() {

                StringBuilder sb = new StringBuilder();
                sb.append("Adhoc{");
                sb.append("type=").append(type);
                sb.append(", title='").append(title).append('\'');
                sb.append(", location='").append(location).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }

        public static class Permanent extends Config {

            private Permanent(String topic, String description) {

                super(Type.PERMANENT, topic, description);
            }

            /**
             * @return String representation of object
             */
            @Override
            public String toString() {

                StringBuilder sb = new StringBuilder();
                sb.append("Permanent{");
                sb.append("type=").append(type);
                sb.append(", title='").append(title).append('\'');
                sb.append(", location='").append(location).append('\'');
                sb.append('}');
                return sb.toString();
            }
        }

        public static class Scheduled extends Config {

            public final int endTime;
            public final int startTime;

            private Scheduled(String topic, String description, int from, int to) {

                super(Type.SCHEDULED, topic, description);
                this.startTime = from;
                this.endTime = to;
            }

            /**
             * @return String representation of object
             */
            @Override
            public String toString() {

                StringBuilder sb = new StringBuilder();
                sb.append("Scheduled{");
                sb.append("type=").append(type);
                sb.append(", title='").append(title).append('\'');
                sb.append(", location='").append(location).append('\'');
                sb.append(", startTime=").append(startTime);
                sb.append(", endTime=").append(endTime);
                sb.append('}');
                return sb.toString();
            }
        }
    }

    @Keep
    public static final class DataControl {

        public final String displayname;
        public final String mpid;
        public final String uid;

        /**
         * The MeetingPoint(DataControl) constructor reads only mpid from this payload; the
         * username argument is stored as uid.
         */
        @Keep
        public DataControl(String mpid, String username, String displayname) {

            this.mpid = mpid;
            this.uid = username;
            this.displayname = displayname;
        }

        /**
         * @return String representation of object
         */
        @Override
        public String toString() {

            final StringBuilder sb = new StringBuilder();
            sb.append("DataControl{");
            sb.append("mpid='").append(mpid).append('\'');
            sb.append(", uid='").append(uid).append('\'');
            sb.append(", displayname='").append(displayname).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    @Keep
    public static final class DataDetails {

        public final String location;
        public final String mpid;
        public final String title;
        public final Type type;
        public final int endTime;
        public final int startTime;

        /**
         * Maps the integer type code: 1 becomes SCHEDULED, 2 becomes ADHOC, and every other value,
         * such as 0 or 3, falls to PERMANENT, so this class never yields UNKNOWN. topic and
         * description land in title and location, as they do in Config.
         */
        @Keep
        public DataDetails(String mpid, int type, String topic, String description, int from, int to) {

            this.mpid = mpid;
            this.title = topic;
            this.location = description;
            this.startTime = from;
            this.endTime = to;
            switch(type) {
                case 1:
                    this.type = Type.SCHEDULED;
                    break;
                case 2:
                    this.type = Type.ADHOC;
                    break;
                default:
                    this.type = Type.PERMANENT;
                    break;
            }
        }

        /**
         * @return String representation of object
         */
        @Override
        public String toString() {

            final StringBuilder sb = new StringBuilder();
            sb.append("DataDetails{");
            sb.append("mpid='").append(mpid).append('\'');
            sb.append(", type=").append(type);
            sb.append(", title='").append(title).append('\'');
            sb.append(", location='").append(location).append('\'');
            sb.append(", startTime=").append(startTime);
            sb.append(", endTime=").append(endTime);
            sb.append('}');
            return sb.toString();
        }
    }

    @Keep
    public static final class DataUrl {

        public final String attendeeUrl;
        public final String hostUrl;
        public final String mpid;

        /**
         * host and attendee are stored as hostUrl and attendeeUrl, which handle(DataUrl) copies
         * into the meeting point.
         */
        @Keep
        public DataUrl(String mpid, String host, String attendee) {

            this.mpid = mpid;
            this.hostUrl = host;
            this.attendeeUrl = attendee;
        }

        /**
         * @return String representation of object
         */
        @Override
        public String toString() {

            final StringBuilder sb = new StringBuilder();
            sb.append("DataUrl{");
            sb.append("mpid='").append(mpid).append('\'');
            sb.append(", urlOfHost='").append(hostUrl).append('\'');
            sb.append(", attendeeUrl='").append(attendeeUrl).append('\'');
            sb.append('}');
            return sb.toString();
        }
    }

    /**
     * Each constant carries the integer sent as the type argument of Jni.nControlMeetingPoint. The
     * numbers come from the value field, not from declaration order, so JOIN_WITH_HASH sends 17
     * and LIST sends 10.
     */
    public enum Control {

        HOST(0), JOIN(1), JOIN_WITH_HASH(17), ACCEPT(2), DENY(3), CANCEL(4), STOP(5), INVITE(6), LOCK(7), AUTOACCEPT(
                8), DEFAULT(9), LIST(10);

        public final int value;

        Control(int value) {

            this.value = value;
        }
    }

    /**
     * Every action goes through this interface rather than through Jni directly, so a constructor
     * can receive JNI or any other implementation.
     */
    public interface Native {

        Native JNI = new Native() {

            @Override
            public void control(String mpid, Control action) {

                // Actions that target no attendee send a null uid.
                Jni.nControlMeetingPoint(mpid, action.value, null);
            }

            @Override
            public void control(String mpid, Control action, String uid) {

                Jni.nControlMeetingPoint(mpid, action.value, uid);
            }

            @Override
            public void get(String mpid) {

                Jni.nGetMeetingPoint(mpid);
            }
        };

        void control(String meetingPoint, Control action);

        void control(String meetingPoint, Control action, String uid);

        void get(String meetingPoint);
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.MEETING_POINT);

    /**
     * isHost() and isAttendee() both derive from this field, and because it is public, outside
     * code can change the role after construction.
     */
    public boolean isHost;

    public Status status;

    private String attendeeUrl;
    private int endTime;
    private String hostUrl;
    private String id;
    private String location;
    private Lock lock;
    @NonNull
    private final Native nativeInterface;
    @NonNull
    private final Rtcc rtcc;
    private int startTime;
    private String title;
    private Type type;

    /**
     * Builds a meeting point that the local user hosts: status stays CREATING, type comes from
     * config, lock is DEFAULT and isHost is true. The id stays null until a handle call stores
     * one, and startTime and endTime stay 0 unless config is Scheduled.
     */
    public MeetingPoint(@NonNull Rtcc rtcc, @NonNull Native nativeInterface, @NonNull Config config) {

        this.status = Status.CREATING;
        this.type = Type.UNKNOWN;
        this.lock = Lock.UNKNOWN;
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.type = config.type;
        this.lock = Lock.DEFAULT;
        this.isHost = true;
        this.title = config.title;
        this.location = config.location;
        if(config instanceof Config.Scheduled) {
            Config.Scheduled scheduled = (Config.Scheduled) config;
            this.endTime = scheduled.endTime;
            this.startTime = scheduled.startTime;
        }
    }

    /**
     * For an existing meeting point known by its id: status is CREATED, type and lock stay
     * UNKNOWN, and the caller decides whether the local user hosts it.
     */
    public MeetingPoint(@NonNull Rtcc rtcc, @NonNull Native nativeInterface, @NonNull String mpid, boolean hosted) {

        this.status = Status.CREATING;
        this.type = Type.UNKNOWN;
        this.lock = Lock.UNKNOWN;
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.id = mpid;
        this.isHost = hosted;
        this.status = Status.CREATED;
    }

    /**
     * Takes only mpid from the payload. isHost keeps its default of false, so the result counts as
     * an attendee, and type and lock stay UNKNOWN.
     */
    public MeetingPoint(@NonNull Rtcc rtcc, @NonNull Native nativeInterface, @NonNull DataControl data) {

        this.status = Status.CREATING;
        this.type = Type.UNKNOWN;
        this.lock = Lock.UNKNOWN;
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
        this.id = data.mpid;
        this.status = Status.CREATED;
    }

    /**
     * The checks run in a fixed order. A null attendee throws before anything else. Next the
     * connection and a HOSTED or CREATED status go to Preconditions. Finally a uid that fails
     * Input.UID is only logged. ACCEPT is sent only when every step passes, and no role check is
     * made here.
     */
    public void accept(String attendee) {

        if(log.d()) {
            log.d("accept(%s)", attendee);
        }
        if(attendee == null) {
            throw RtccExceptions.newNullPointerException("[uid] must not be null");
        }

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        if(!Input.UID.isValid(attendee)) {
            log.e("[uid] must be [%s] but is [%s]", Input.UID, attendee);
            return;
        }

        nativeInterface.control(this.id, Control.ACCEPT, attendee);
    }

    /**
     * Hands this meeting point and the parameters to the Rtcc call manager; no connection or
     * status check happens in this method.
     */
    public void call(Call.Parameters parameters) {

        if(parameters == null) {
            throw RtccExceptions.newNullPointerException("[parameters] must not be null");
        }
        this.rtcc.call().create(this, parameters);
    }

    /**
     * Same as call(Call.Parameters), with a default Call.Parameters.
     */
    public void call() {

        this.rtcc.call().create(this, new Call.Parameters());
    }

    /**
     * Cancels without naming an attendee, so the native side receives a null uid.
     */
    public void cancel() {

        log.d("cancel()");

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        this.nativeInterface.control(this.id, Control.CANCEL);
    }

    /**
     * Runs the same checks in the same order as accept, then sends CANCEL naming the attendee.
     */
    public void cancel(String attendee) {

        if(log.d()) {
            log.d("cancel(%s)", attendee);
        }
        if(attendee == null) {
            throw RtccExceptions.newNullPointerException("[uid] must not be null");
        }

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        if(!Input.UID.isValid(attendee)) {
            log.e("[uid] must be [%s] but is [%s]", Input.UID, attendee);
            return;
        }

        this.nativeInterface.control(this.id, Control.CANCEL, attendee);
    }

    public void deny(String attendee) {

        if(log.d()) {
            log.d("deny(%s)", attendee);
        }
        if(attendee == null) {
            throw RtccExceptions.newNullPointerException("[uid] must not be null");
        }

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        if(!Input.UID.isValid(attendee)) {
            log.e("[uid] must be [%s] but is [%s]", Input.UID, attendee);
            return;
        }

        this.nativeInterface.control(this.id, Control.DENY, attendee);
    }

    /**
     * The only action that also passes CREATING as an allowed status, and it also checks the host
     * role. It sends whatever id is stored, which for a Config-built instance stays null until a
     * handle call fills it in.
     */
    public void details() {

        log.d("details()");

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointHost(log, this)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.CREATING, Status.HOSTED, Status.CREATED)) return;

        this.nativeInterface.get(this.id);
    }

    /**
     * 0 unless set by a Scheduled config or by a details payload.
     */
    public int endTime() {

        return endTime;
    }

    /**
     * Indicate the payload of a details message. Used to populate the {@link MeetingPoint} object.
     */
    public void handle(@Nullable DataDetails data) {

        // A null payload is ignored. Otherwise id, title, location, times and type are all
        // overwritten, while status, lock, role and URLs stay as they were.
        if(data == null) {
            return;
        }
        log.d(data.toString());

        this.id = data.mpid;
        this.title = data.title;
        this.location = data.location;
        this.startTime = data.startTime;
        this.endTime = data.endTime;
        this.type = data.type;
    }

    /**
     * Indicate the payload of an url message. Used to populate the {@link MeetingPoint} object.
     */
    public void handle(@Nullable DataUrl data) {

        // A null payload is ignored. Otherwise the id is replaced as well, so every later control
        // request uses the mpid from this payload.
        if(data == null) {
            return;
        }
        log.d(data.toString());

        this.id = data.mpid;
        this.hostUrl = data.hostUrl;
        this.attendeeUrl = data.attendeeUrl;
    }

    /**
     * Checks the host role and a HOSTED or CREATED status through Preconditions before sending
     * HOST.
     */
    public void host() {

        log.d("host()");

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointHost(log, this)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        this.nativeInterface.control(this.id, Control.HOST);
    }

    /**
     * Null for a Config-built instance until a handle call stores an id.
     */
    @Nullable
    public String id() {

        return id;
    }

    /**
     * Unlike the single-uid actions, both a null and an empty argument list throw here. The list
     * is then consolidated, and a null or empty result is only logged. Each remaining uid gets its
     * own INVITE request, so two uids mean two native calls.
     */
    public void invite(@Size(min = 1) String... attendee) {

        if(log.d()) {
            log.d("invite(%s)", Arrays.toString(attendee));
        }
        if(Utils.isVarargsNullOrEmpty(attendee)) {
            throw RtccExceptions.newNullPointerException("[uids] must not be null");
        }

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        // This Utils is the internal.util class, separate from the util.Utils imported above.
        String[] consolidated = net.midanex.sdk.internal.util.Utils.consolidateUidInput(attendee, log);
        if(consolidated == null) {
            log.e("[uids] must not be null");
            return;
        }
        if(consolidated.length == 0) {
            log.e("[uids] must not be empty");
            return;
        }

        for(String uid : consolidated) {
            this.nativeInterface.control(this.id, Control.INVITE, uid);
        }
    }

    public boolean isAttendee() {

        return !this.isHost;
    }

    public boolean isHost() {

        return isHost;
    }

    /**
     * The counterpart of host(): it checks the attendee role, meaning isHost is false, instead of
     * the host role.
     */
    public void join() {

        log.d("join()");

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointAttendee(log, this)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        this.nativeInterface.control(this.id, Control.JOIN);
    }

    /**
     * An invalid hash throws IllegalArgumentException before the connection and role checks run,
     * whereas invalid uids elsewhere are only logged. A valid hash is sent in the uid slot with
     * JOIN_WITH_HASH.
     */
    public void join(String hash) {

        log.d("join(%s)", hash);

        if(!Input.HASH.isValid(hash)) {
            throw new IllegalArgumentException(String.format("[hash] must be [%s] but is [%s]", Input.HASH, hash));
        }

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointAttendee(log, this)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        this.nativeInterface.control(this.id, Control.JOIN_WITH_HASH, hash);
    }

    /**
     * A host-only request that sends LIST with no uid.
     */
    public void list() {

        log.d("list()");

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointHost(log, this)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        this.nativeInterface.control(this.id, Control.LIST);
    }

    @Nullable
    public String location() {

        return location;
    }

    /**
     * UNKNOWN passes every check but matches no case, so nothing is sent. The local lock field is
     * not changed here; it follows only what updateLock is told later.
     */
    public void lock(Lock lock) {

        if(log.d()) {
            log.d("lock(%s)", lock);
        }
        if(lock == null) {
            throw RtccExceptions.newNullPointerException("[lock] must not be null");
        }

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointHost(log, this)) return;
        if(!Preconditions.enforceMeetingPointStatus(log, this, Status.HOSTED, Status.CREATED)) return;

        switch(lock) {
            case DEFAULT:
                this.nativeInterface.control(this.id, Control.DEFAULT);
                break;
            case AUTO_ACCEPT:
                this.nativeInterface.control(this.id, Control.AUTOACCEPT);
                break;
            case LOCKED:
                this.nativeInterface.control(this.id, Control.LOCK);
                break;
        }
    }

    @NonNull
    public Lock lock() {

        return lock;
    }

    @NonNull
    public Rtcc rtcc() {

        return this.rtcc;
    }

    public int startTime() {

        return startTime;
    }

    @NonNull
    public Status status() {

        return status;
    }

    /**
     * Checks the connection and the host role but, unlike the other actions, no particular status,
     * so it also sends from CREATING or STOPPED.
     */
    public void stop() {

        log.d("stop()");

        if(!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) return;
        if(!Preconditions.enforceMeetingPointHost(log, this)) return;

        this.nativeInterface.control(this.id, Control.STOP);
    }

    @Nullable
    public String title() {

        return title;
    }

    @NonNull
    public Type type() {

        return type;
    }

    /**
     * Maps a lock code to a Lock value: 8 gives LOCKED, 9 gives AUTO_ACCEPT, 10 gives DEFAULT, and
     * any other code, such as 7, gives UNKNOWN.
     */
    public void updateLock(int code) {

        switch(code) {
            case 8:
                lock = Lock.LOCKED;
                break;
            case 9:
                lock = Lock.AUTO_ACCEPT;
                break;
            case 10:
                lock = Lock.DEFAULT;
                break;
            default:
                lock = Lock.UNKNOWN;
                break;
        }
    }

    /**
     * Replaces the status without checking the transition, so any state can follow any other.
     */
    public void updateStatus(@NonNull Status status) {

        this.status = status;
    }

    @Nullable
    public String urlOfAttendee() {

        return this.attendeeUrl;
    }

    @Nullable
    public String urlOfHost() {

        return this.hostUrl;
    }
}
