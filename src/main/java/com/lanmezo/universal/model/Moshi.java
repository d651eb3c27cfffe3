package com.lanmezo.universal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.Apis;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;

import java.io.IOException;

/**
 * JSON through the API's Moshi instance (with its fallback adapters).
 */
public final class Moshi {
    private Moshi() {
    }

    @NonNull
    public static <T> JsonAdapter<T> adapter(@NonNull Class<T> klass) {
        return Apis.moshi().adapter(klass);
    }

    @NonNull
    public static <T> String toJson(@NonNull Class<T> klass, T value) {
        return adapter(klass).toJson(value);
    }

    /**
     * @return the value, or null when the JSON does not parse.
     */
    @Nullable
    public static <T> T fromJson(@NonNull Class<T> klass, @NonNull String json) {
        try {
            return adapter(klass).fromJson(json);
        } catch (IOException | JsonDataException e) {
            return null;
        }
    }
}
