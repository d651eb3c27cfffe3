/*
 * JSON "calls" resource with a type, an id and attributes. ready() builds one in the connected
 * state from a Session's pin code and suffix, and nextAction() reads the action held by one parsed
 * from JSON.
 */
package com.lanmezo.universal.guest;

import androidx.annotation.NonNull;

import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

public class Calls {

    public enum Action {
        @Json(name = "wait") WAIT,
        @Json(name = "call") CALL
    }

    public enum State {
        @Json(name = "connected") CONNECTED,
    }

    public static class Attributes {

        @Json(name = "state")
        public State state;

        @Json(name = "pincode")
        public String pincode;

        @Json(name = "suffix")
        public String suffix;

        @Json(name = "next-action")
        public Action nextAction;

        @Json(name = "uid")
        public String uid;

    }

    @Json(name = "type")
    public final String type = "calls";

    @Json(name = "id")
    public String id;

    @Json(name = "attributes")
    public final Attributes attributes;

    private Calls(Attributes attributes) {
        this.attributes = attributes;
    }

    public Action nextAction() {
        return attributes.nextAction;
    }

    /**
     * Fills only state, pin code and suffix; id, uid and nextAction stay null, so nextAction() on
     * the result returns null.
     */
    public static Calls ready(@NonNull Session session) {
        Attributes attributes = new Attributes();
        attributes.state = State.CONNECTED;
        attributes.pincode = session.config.pin();
        attributes.suffix = session.config.suffix();
        return new Calls(attributes);
    }

}
