/*
 * Holds model types bound through Moshi @Json names for payloads made of a data member and an
 * included array. Wrapper carries the typed data and the included resources, Included is the
 * interface those resources implement, and Linkage is an id and type pair that points at one of
 * them. Linkage.of returns null unless both id and type are non-empty, and matches compares a
 * linkage against a resource. wrap builds a Wrapper through the constructor that takes a
 * WrapperCtorTag, passing a null tag and leaving included unset.
 */
package com.lanmezo.universal.api;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

public final class JsonApi {
    private JsonApi(){}

    public interface Included {
        String LABEL = "type";

        @NonNull
        String id();

        @NonNull
        String type();

        /**
         * Placeholder resource with an empty id and type unknown; Linkage.of(UNKNOWN) gives null
         * because the id is empty.
         */
        Included UNKNOWN = new Included() {
            @NonNull
            @Override
            public String id() {
                return "";
            }

            @NonNull
            @Override
            public String type() {
                return "unknown";
            }
        };
    }

    @NonNull
    public static <T> Wrapper<T> wrap(T result) {
        return new Wrapper<T>(result, null);
    }

    public static class Linkage {
        @Nullable
        @Json(name = "id")
        private final String id;

        @Nullable
        @Json(name = "type")
        private final String type;

        public Linkage(@Nullable String id, @Nullable String type) {
            this.id = id;
            this.type = type;
        }

        @Nullable
        public static Linkage of(@Nullable Included res) {
            return res == null ? null : of(res.id(), res.type());
        }

        public static Linkage of(@Nullable String id, @Nullable String type) {
            // TextUtils.isEmpty is true for both null and an empty string, so either part missing
            // yields null instead of a half-filled linkage.
            return TextUtils.isEmpty(id) || TextUtils.isEmpty(type) ? null : new Linkage(id, type);
        }

        @Nullable
        public String id() {
            return id;
        }

        @Nullable
        public String type() {
            return type;
        }

        public boolean is(@NonNull String type) {
            // Returns false when this linkage has a null type.
            return type.equals(this.type);
        }

        public boolean matches(@NonNull Included res) {
            // TextUtils.equals treats two nulls as equal, so the comparison never throws on null
            // fields.
            return TextUtils.equals(res.id(), id) && TextUtils.equals(res.type(), type);
        }

        @Override
        public String toString() {
            return "Linkage{id='" + id + '\'' + ", type='" + type + '\'' + '}';
        }
    }

    public static class Wrapper<T> {
        @Nullable
        @Json(name = "data")
        private final T data;
        @Nullable
        @Json(name = "included")
        private Included[] included;

        private Wrapper(@Nullable T data) {
            this.data = data;
        }

        @Nullable
        public static <T> T unwrap(@Nullable Wrapper<T> wrapper) {
            return wrapper != null ? wrapper.unwrap() : null;
        }

        @Nullable
        public Included[] included() {
            return included;
        }

        @Nullable
        public T unwrap() {
            return data;
        }

        /**
         * The tag is ignored and data is cast unchecked to T, so a wrong type only fails later
         * where the data is used as T.
         */
        @SuppressWarnings("unchecked")
        public Wrapper(Object data, WrapperCtorTag tag) {
            this((T) data);
        }
    }
}
