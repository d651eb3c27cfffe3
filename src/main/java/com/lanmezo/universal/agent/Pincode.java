/*
 * Builds the JSON:API resource of type "pincodes", whose fields Moshi maps by their @Json names.
 * The email, sms and url factories go through create, which fills the delivery attributes and
 * links the resource to a usecase. resend instead pairs a given id with the action "resend" and no
 * relationships. Every field is final except relationships.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Pincode implements JsonApi.Included {

    public static class Relationships {
        @Json(name = "usecase")
        public JsonApi.Wrapper<JsonApi.Linkage> usecase;
        @Json(name = "case-report")
        public JsonApi.Wrapper<JsonApi.Linkage> caseReport;

        /**
         * A null usecase leaves the usecase linkage null instead of wrapping a reference.
         * caseReport is not set here, so it stays null.
         */
        public Relationships(Usecase usecase) {
            this.usecase = usecase != null ? JsonApi.wrap(JsonApi.Linkage.of(usecase)) : null;
        }
    }

    public static class Attributes {
        @Json(name = "media")
        public final Media media;
        @Json(name = "recipient")
        public final String recipient;
        @Json(name = "country-code")
        public final String countryCode;
        @Json(name = "reference")
        public final String reference;
        @Json(name = "guest-url")
        public final String url;
        @Json(name = "mpi")
        public final String mpi;
        @Json(name = "action")
        public final String action;

        /**
         * Delivery form: action is forced to null, so only the delivery fields are set. The
         * parameter order puts mpi before reference, which differs from the field order, so
         * callers must match arguments by position.
         */
        public Attributes(Media media, String recipient, String countryCode, String mpi, String reference, String url) {
            this.media = media;
            this.recipient = recipient;
            this.countryCode = countryCode;
            this.reference = reference;
            this.url = url;
            this.mpi = mpi;

            this.action = null;
        }

        /**
         * Action form, used by resend: every delivery field is null, so the action is the only
         * attribute set.
         */
        public Attributes(String action) {
            this.action = action;

            this.media = null;
            this.recipient = null;
            this.countryCode = null;
            this.reference = null;
            this.url = null;
            this.mpi = null;
        }
    }

    public enum Media {
        @Json(name = "sms") SMS,
        @Json(name = "email") EMAIL,
        @Json(name = "url") URL
    }

    public static final String TYPE = "pincodes";
    @Json(name = "type")
    public final String type;
    @Json(name = "id")
    public final String id;
    @Json(name = "attributes")
    public final Attributes attributes;
    @Json(name = "relationships")
    public Relationships relationships;

    /**
     * type is fixed to TYPE here, so every instance from the factories serializes with "pincodes".
     */
    private Pincode(String id, Attributes attributes, Relationships relationships) {
        this.type = TYPE;
        this.id = id;
        this.attributes = attributes;
        this.relationships = relationships;
    }

    /**
     * Common path of email, sms and url: mpi and url are passed as null and the id stays null. The
     * relationship is built from a new Usecase made from the given usecase's id alone, so its
     * other data is not carried into the linkage.
     */
    private static Pincode create(@NonNull Media media, @NonNull Usecase usecase, @Nullable String recipient, @Nullable String countryCode, @Nullable String reference) {
        Attributes attributes = new Attributes(media, recipient, countryCode, null, reference, null);
        Relationships relationships = new Relationships(new Usecase(usecase.id()));
        return new Pincode(null, attributes, relationships);
    }

    public static Pincode email(@NonNull Usecase usecase, String reference, String recipient) {
        return create(Media.EMAIL, usecase, recipient, null, reference);
    }

    /**
     * rel becomes the resource id, and it is paired with the action "resend" and null
     * relationships.
     */
    public static Pincode resend(String rel) {
        return new Pincode(rel, new Attributes("resend"), null);
    }


    public static Pincode sms(@NonNull Usecase usecase, String reference, String recipient, String countryCode) {
        return create(Media.SMS, usecase, recipient, countryCode, reference);
    }

    /**
     * URL delivery passes null for recipient and country code, so only the reference and the
     * usecase link are set.
     */
    public static Pincode url(@NonNull Usecase usecase, String reference) {
        return create(Media.URL, usecase, null, null, reference);
    }

    @NonNull
    @Override
    public String id() {
        return id;
    }

    @NonNull
    @Override
    public String type() {
        return TYPE;
    }
}
