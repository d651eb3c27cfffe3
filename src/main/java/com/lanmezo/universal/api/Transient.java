package com.lanmezo.universal.api;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Types;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Array;
import java.lang.reflect.Type;

/**
 * A field Moshi neither writes nor reads: it is written as null (dropped, as nulls are not
 * serialized) and a value found in the JSON is skipped.
 */
@Retention(RetentionPolicy.RUNTIME)
@JsonQualifier
public @interface Transient {

    // An anonymous class, not a lambda: an annotation type may hold no method of its own.
    JsonAdapter.Factory ADAPTER_FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(java.lang.reflect.Type type, java.util.Set<? extends java.lang.annotation.Annotation> annotations, com.squareup.moshi.Moshi moshi) {
            if (Types.nextAnnotations(annotations, Transient.class) == null) {
                return null;
            }
            final Object empty = Defaults.of(type);
            return new JsonAdapter<Object>() {
                @Override
                public Object fromJson(JsonReader reader) throws java.io.IOException {
                    reader.skipValue();
                    return empty;
                }

                @Override
                public void toJson(JsonWriter writer, @Nullable Object value) throws java.io.IOException {
                    writer.nullValue();
                }
            };
        }
    };

    /**
     * The value a field of the given type holds before anything is set: 0 or false for a
     * primitive, else null.
     */
    final class Defaults {
        private Defaults() {
        }

        @Nullable
        static Object of(Type type) {
            final Class<?> raw = Types.getRawType(type);
            return raw.isPrimitive() && raw != void.class ? Array.get(Array.newInstance(raw, 1), 0) : null;
        }
    }
}
