/*
 * Turns the native engine's integer codes into readable names, with one lookup table per code
 * family. Each nested class builds its table once, when the class is first used, by passing
 * alternating code and name arguments to names(). Its valueOf hands that table and a code to
 * name(), which falls back to hexadecimal when the code is not listed. The tables are kept apart
 * because the same number means different things in different families: 0 is CALL_INBOUND in
 * CallType, QVGA in Profile and OUTBOUND in Direction.
 */
package net.midanex.sdk.internal;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * Readable names of the native engine's codes, for logging only.
 */
public final class Constants {

    /**
     * Private, so this holder of nested tables cannot be instantiated from outside.
     */
    private Constants() {
    }

    /**
     * Arguments must alternate an Integer code and its String name. A wrong type at either
     * position throws ClassCastException, and an odd count throws ArrayIndexOutOfBoundsException
     * on the last name. A code listed twice keeps its later name.
     */
    private static Map<Integer, String> names(Object... pairs) {
        Map<Integer, String> map = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) map.put((Integer) pairs[i], (String) pairs[i + 1]);
        return map;
    }

    /**
     * Never returns null. An unlisted code becomes lowercase hex through Integer.toHexString,
     * which reads the value as unsigned: 255 gives "0xff" and -1 gives "0xffffffff".
     */
    @NonNull
    private static String name(Map<Integer, String> names, int code) {
        String name = names.get(code);
        return name != null ? name : "0x" + Integer.toHexString(code);
    }

    public static final class Event {
        /**
         * For example, valueOf(4352) returns "CONNECTION", while 4353 is not listed and returns
         * "0x1101".
         */
        private static final Map<Integer, String> NAMES = names(4352, "CONNECTION", 5376, "DEBUG", 5888, "MEDIA_LOG_CHUNK", 4608, "BAD_CREDENTIALS");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class ConnectionStatus {
        private static final Map<Integer, String> NAMES = names(4368, "NETWORK_ERROR", 4384, "BIND", 4432, "RETRY", 4448, "IGNORED",
                4515, "FAILURE", 4516, "FAILURE_2", 4519, "AUTHENTICATE", 4544, "CONNECTED", 4545, "DISCONNECT");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class Call {
        private static final Map<Integer, String> NAMES = names(24832, "CREATED", 28928, "STATUS", 29440, "STATUS_2", 29187, "SIP",
                29952, "FORWARDED", 37392, "VIDEO_PROFILE", 37424, "VIDEO_START", 37440, "VIDEO_STOP", 37635, "SHARE_START", 37636, "SHARE_STOP");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class CallType {
        /**
         * Only the five listed codes get names; any other, such as 4, prints as "0x4".
         */
        private static final Map<Integer, String> NAMES = names(0, "CALL_INBOUND", 1, "CALL_OUTBOUND", 2, "CONFERENCE_HOST", 3, "CONFERENCE_ATTENDEE", 65535, "OUTBOUND");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class CallStatus {
        private static final Map<Integer, String> NAMES = names(28960, "RINGING", 29008, "PROCEEDING", 28976, "WAITING", 28977, "ACTIVE_WEBRTC",
                28978, "ACTIVE_DRIVER", 28992, "ENDED_REMOTE", 28993, "ENDED_LOCAL", 28994, "ENDED_DEAD_PARTY");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class Profile {
        private static final Map<Integer, String> NAMES = names(0, "QVGA", 1, "VGA", 2, "HD", 3, "FULL_HD");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class Direction {
        private static final Map<Integer, String> NAMES = names(0, "OUTBOUND", 1, "INBOUND");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class RegistrationStatus {
        private static final Map<Integer, String> NAMES = names(0, "NOT_REGISTERED", 1, "REGISTERED", 2, "REGISTERED_ROSTER");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class MeetingPointEvent {
        private static final Map<Integer, String> NAMES = names(12288, "CONFIG", 12304, "CONTROL");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class MeetingPointConfig {
        private static final Map<Integer, String> NAMES = names(0, "CREATED", 1, "DETAILS", 2, "URL", 3, "STOPPED");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class MeetingPointControl {
        /**
         * Code 7 has no entry in this table, so valueOf(7) yields "0x7".
         */
        private static final Map<Integer, String> NAMES = names(0, "HOSTED", 1, "JOIN_REQUEST", 2, "ACCEPTED", 3, "DENIED", 4, "CANCELLED",
                5, "STOPPED", 6, "INVITED", 8, "LOCKED", 9, "AUTO_ACCEPT", 10, "DEFAULT");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }

    public static final class MeetingPointAction {
        /**
         * Codes 8, 9 and 11 to 16 are not listed here and print in hex.
         */
        private static final Map<Integer, String> NAMES = names(0, "HOST", 1, "JOIN", 2, "ACCEPT", 3, "DENY", 4, "CANCEL", 5, "STOP", 6, "INVITE", 7, "LOCK", 10, "LIST", 17, "JOIN_WITH_HASH");

        public static String valueOf(int code) {
            return name(NAMES, code);
        }
    }
}
