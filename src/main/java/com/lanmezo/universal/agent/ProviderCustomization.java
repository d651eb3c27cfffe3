/*
 * A Moshi-mapped JSON:API resource of type "provider-customizations" that holds one name and value
 * pair, read through name() and value().
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class ProviderCustomization implements JsonApi.Included {

    public static class Attributes {
        @Json(name = "name")
        public String name;

        @Json(name = "value")
        public String value;
    }

    public static final String TYPE = "provider-customizations";

    @Json(name = "type")
    private final String type;


    @Json(name = "id")
    public final String id;

    /**
     * The constructor never sets this private field, so it is filled only when Moshi reads an
     * "attributes" object.
     */
    @Json(name = "attributes")
    private Attributes attributes;

    /**
     * Fixes type to TYPE and sets only the id. attributes stays null until deserialization fills
     * it.
     */
    public ProviderCustomization(@NonNull String id) {
        this.type = TYPE;
        this.id = id;
    }

    @NonNull
    @Override
    public String id() {
        return id;
    }

    /**
     * Reads through attributes. On an instance built with the constructor alone, attributes is
     * null and this call, like value(), throws NullPointerException.
     */
    @NonNull
    public String name() {
        return this.attributes.name;
    }

    public String value() {
        return this.attributes.value;
    }

    @NonNull
    @Override
    public String type() {
        return TYPE;
    }
}
