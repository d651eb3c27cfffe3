/*
 * Moshi model of a "locations" JSON:API resource; IdentityExtractor matches it against the
 * guest-location linkage and puts its id into a use case hash.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Location implements JsonApi.Included {
    public static final String TYPE = "locations";

    public static class Attributes {
        @Json(name = "name")
        public String name;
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
        // Returns the stored field rather than the TYPE constant.
        return type;
    }
}
