/*
 * A Moshi-mapped JSON:API resource of type "providers" whose attributes hold settings: several
 * flags, an integer timeout and a set of URL and identifier strings. It has no relationships and
 * no constructor, so each value is set by deserialization or by direct assignment.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Provider implements JsonApi.Included {

    public static class Attributes {

        @Json(name = "annotations-url")
        public String annotationsUrl;

        /**
         * Missing boolean keys here and below leave the value false, and a missing
         * "deadparty-timeout" leaves the int at 0.
         */
        @Json(name = "chat")
        public boolean chat;

        @Json(name = "chat-transcript")
        public boolean chatTranscript;

        @Json(name = "deadparty-timeout")
        public int deadpartyTimeout;

        @Json(name = "hap-path")
        public String hapPath;

        @Json(name = "name")
        public String name;

        @Json(name = "ocr-transcript")
        public boolean ocrTranscript;

        @Json(name = "rtcc-env")
        public String rtccEnv;

        @Json(name = "webapp-id")
        public String appId;
    }

    public static final String TYPE = "providers";

    @Json(name = "attributes")
    public Attributes attributes;

    @Json(name = "id")
    public String id;

    /**
     * Starts as TYPE, and a deserialized "type" replaces it. type() returns this field, not the
     * constant.
     */
    @Json(name = "type")
    public String type = TYPE;

    @NonNull
    @Override
    public String id() {
        return id;
    }

    @NonNull
    @Override
    public String type() {
        return type;
    }
}
