/*
 * Reads and writes an enum by its @Json name, and falls back to defaultValue when the JSON value
 * matches no constant. The constructor builds one name per constant in ordinal order and a
 * JsonReader.Options from them; fromJson uses the options to pick a constant, and toJson uses the
 * ordinal to pick a name.
 */
package com.lanmezo.universal.api;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;

import java.io.IOException;

/**
 * The same Json Adapter as {@code EnumJsonAdapter} differs that in case of missing match will return an enum instance matching the default value.
 */
public final class FallbackEnumFieldJsonAdapter<T extends Enum<T>> extends JsonAdapter<T> {
    public final Class<T> enumType;

    public final String[] nameStrings;

    public final T[] constants;

    public final JsonReader.Options options;

    @Nullable
    public final T defaultValue;

    public FallbackEnumFieldJsonAdapter(Class<T> enumType, @Nullable T defaultValue) {
        this.enumType = enumType;
        this.defaultValue = defaultValue;
        try {
            constants = enumType.getEnumConstants();
            nameStrings = new String[constants.length];
            for (int i = 0; i < constants.length; i++) {
                T constant = constants[i];
                // Every enum constant is a public field, so getField finds it; a constant without
                // @Json falls back to its Java name.
                Json annotation = enumType.getField(constant.name()).getAnnotation(Json.class);
                String name = annotation != null ? annotation.name() : constant.name();
                nameStrings[i] = name;
            }
            options = JsonReader.Options.of(nameStrings);
        } catch (NoSuchFieldException e) {
            throw new AssertionError(e);
        }
    }

    @Override
    public String toString() {
        return "JsonAdapter(" + enumType.getName() + ")" + ".defaultValue( " + defaultValue + ")";
    }

    @Override
    @Nullable
    public T fromJson(JsonReader reader) throws IOException {
        // selectString returns the matching index, or -1 (also for a non-string token such as a
        // number); in that case the value is skipped so the reader stays in step, and defaultValue
        // is returned, which may be null.
        int index = reader.selectString(options);
        if (index != -1) return constants[index];

        reader.skipValue();
        return defaultValue;
    }

    @Override
    public void toJson(JsonWriter writer, @Nullable T value) throws IOException {
        // nameStrings is indexed by ordinal, which holds because getEnumConstants lists the
        // constants in ordinal order.
        writer.value(value == null ? null : nameStrings[value.ordinal()]);
    }

}
