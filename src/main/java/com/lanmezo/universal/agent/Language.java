/*
 * Moshi model of a "languages" JSON:API resource; IdentityExtractor matches it against the
 * guest-language linkage and reads its code.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Language implements JsonApi.Included {
    public static final String TYPE = "languages";

    public static class Attributes {
        @Json(name = "number")
        public int number;
        @Json(name = "code")
        public String code;
    }

    @Json(name = "type")
    public String type = TYPE;
    @Json(name = "id")
    public String id;
    @Json(name = "attributes")
    public Attributes attributes;

    @NonNull
    @Override
    public String id() {
        return id;
    }

    @NonNull
    @Override
    public String type() {
        // Returns the stored field, so it reports whatever type deserialisation wrote.
        return type;
    }

}
