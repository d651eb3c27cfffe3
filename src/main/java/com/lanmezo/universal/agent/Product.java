/*
 * A Moshi-mapped JSON:API resource of type "products", with a number, name and hash value and a
 * linkage to a usecase. It has no constructor, so every field comes from deserialization or direct
 * assignment.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class Product implements JsonApi.Included {

    public static class Attributes {
        /**
         * A plain int, so a missing "number" key leaves it at 0.
         */
        @Json(name = "number")
        public int number;
        @Json(name = "name")
        public String name;
        @Json(name = "hash-value")
        public String hashValue;
    }


    public static class Relationships {
        @Json(name = "usecase")
        public JsonApi.Wrapper<JsonApi.Linkage> usecase;
    }

    public static final String TYPE = "products";

    /**
     * Starts as TYPE, but a deserialized "type" value replaces it, and type() returns this field
     * rather than the constant.
     */
    @Json(name = "type")
    public String type = TYPE;

    @Json(name = "id")
    public String id;

    @Json(name = "attributes")
    public Attributes attributes;

    @Json(name = "relationships")
    public Relationships relationships;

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
