package com.lanmezo.universal.fcm.messages;

import com.squareup.moshi.Json;

/**
 * Payloads of the "pincode-created", "pincode-resent" and "pincode-destroyed" data messages: the
 * pincode concerned.
 */
public final class Code {

    private Code() {
    }

    abstract static class Message {
        @Json(name = "id")
        String id;

        public String id() {
            return id;
        }
    }

    public static class Created extends Message {
    }

    public static class Resent extends Message {
    }

    public static class Destroyed extends Message {
    }
}
