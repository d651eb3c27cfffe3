package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

/**
 * An "offline-media-usecases" resource of the identity's included array: the usecase an offline
 * media session is linked to.
 */
public class OfflineMediaUsecase implements JsonApi.Included {
    public static final String TYPE = "offline-media-usecases";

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
        return type;
    }
}
