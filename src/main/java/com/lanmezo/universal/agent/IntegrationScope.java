/*
 * Moshi model of an "integrations" JSON:API resource, exposed through the Included interface with
 * read-only accessors.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class IntegrationScope implements JsonApi.Included {
    public static final String TYPE = "integrations";

    public static class Attributes {
        @Json(name = "name")
        public String name;
    }

    @Json(name = "type")
    private final String type = TYPE;
    @Json(name = "id")
    private String id;
    @Json(name = "attributes")
    private Attributes attributes;

    @NonNull
    @Override
    public String id() {
        return id;
    }

    @NonNull
    @Override
    public String type() {
        // Returns the constant, not the deserialised field.
        return TYPE;
    }

    @NonNull
    public String name() {
        // Throws NullPointerException if the resource arrived without attributes.
        return attributes.name;
    }

}
