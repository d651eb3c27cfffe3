package com.lanmezo.universal.api;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A field that reads a JSON null as its type's default (0 or false for a primitive) instead of
 * failing.
 */
@Retention(RetentionPolicy.RUNTIME)
@JsonQualifier
public @interface FallbackOnNull {

    // An anonymous class, not a lambda: an annotation type may hold no method of its own.
    JsonAdapter.Factory ADAPTER_FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(java.lang.reflect.Type type, java.util.Set<? extends java.lang.annotation.Annotation> annotations, com.squareup.moshi.Moshi moshi) {
            if (Types.nextAnnotations(annotations, FallbackOnNull.class) == null) {
                return null;
            }
            final JsonAdapter<Object> delegate = moshi.adapter(type);
            final Object fallback = Transient.Defaults.of(type);
            return new JsonAdapter<Object>() {
                @Override
                public Object fromJson(JsonReader reader) throws IOException {
                    if (reader.peek() == JsonReader.Token.NULL) {
                        reader.nextNull();
                        return fallback;
                    }
                    return delegate.fromJson(reader);
                }

                @Override
                public void toJson(JsonWriter writer, @Nullable Object value) throws IOException {
                    delegate.toJson(writer, value);
                }
            };
        }
    };
}
