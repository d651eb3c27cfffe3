/*
 * Describes a "temporary-tokens" resource that asks for a token by SMS or email, or asks to resend
 * one. The email and sms factories fill the delivery attributes and leave the id null. resend
 * copies another token's id and sets only the action "resend". The one-argument sms delegates to
 * the two-argument form with a null country code.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.Transient;
import com.squareup.moshi.Json;

public class TemporaryToken {

    public static class Attributes {
        @Json(name = "media")
        public final Media media;
        @Json(name = "recipient")
        public final String recipient;
        @Json(name = "country-code")
        public final String countryCode;
        @Json(name = "action")
        public final String action;

        /**
         * Delivery form: action is null, so only media, recipient and country code are set.
         */
        public Attributes(Media media, String recipient, String countryCode) {
            this.media = media;
            this.recipient = recipient;
            this.countryCode = countryCode;

            this.action = null;
        }

        /**
         * Action form: the delivery fields are all null, so media() and recipient() return null on
         * a token built by resend.
         */
        public Attributes(String action) {
            this.action = action;

            this.media = null;
            this.recipient = null;
            this.countryCode = null;
        }
    }

    @Json(name = "type")
    public final String type;

    @Json(name = "id")
    public final String id;
    @Json(name = "attributes")
    public final Attributes attributes;
    @Transient
    public boolean isResent;

    /**
     * type is hard-coded to "temporary-tokens", and there is no TYPE constant as in Pincode.
     */
    private TemporaryToken(String id, Attributes attributes) {
        this.type = "temporary-tokens";
        this.id = id;
        this.attributes = attributes;
    }

    public static TemporaryToken email(@NonNull String recipient) {
        return new TemporaryToken(null, new Attributes(Media.EMAIL, recipient, null));
    }

    /**
     * Takes only the id from the given token, so its media and recipient are not carried over. A
     * null argument throws NullPointerException.
     */
    public static TemporaryToken resend(TemporaryToken temporaryToken) {
        return new TemporaryToken(temporaryToken.id(), new Attributes("resend"));
    }


    public static TemporaryToken sms(@NonNull String recipient) {
        return sms(recipient, null);
    }

    public String id() {
        return id;
    }

    public boolean isResent() {
        return this.isResent;
    }

    public enum Media {
        @Json(name = "sms")
        SMS, @Json(name = "email")
        EMAIL
    }

    public Media media() {
        return attributes.media;
    }

    public String recipient() {
        return attributes.recipient;
    }

    /**
     * A null countryCode is allowed and is stored as null in the attributes.
     */
    public static TemporaryToken sms(@NonNull String recipient, @Nullable String countryCode) {
        return new TemporaryToken(null, new Attributes(Media.SMS, recipient, countryCode));
    }
}
