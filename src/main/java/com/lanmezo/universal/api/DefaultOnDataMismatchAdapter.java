package com.lanmezo.universal.api;

import androidx.annotation.Nullable;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonDataException;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Set;

/**
 * When encountering a {@link JsonDataException} exception, return the {@code defaultValue} reference.
 *
 * @param <T> type.
 */
public final class DefaultOnDataMismatchAdapter<T> extends JsonAdapter<T> {

    private final JsonAdapter<T> delegate;

    private final T defaultValue;

    /**
     * Factory instantiation for given type with default reference.
     *
     * @param type         type to intercept.
     * @param defaultValue default value reference to use in response.
     * @param <T>          type.
     * @return factory instance.
     */
    public static <T> JsonAdapter.Factory newFactory(final Class<T> type, final T defaultValue) {
        // Matches only the exact requested Type, so subclasses and parameterized forms fall
        // through to other factories.
        return new JsonAdapter.Factory() {
            @Override
            public @Nullable JsonAdapter<?> create(
                    Type requestedType, Set<? extends Annotation> annotations, Moshi moshi) {
                if (type != requestedType) return null;
                // nextAdapter skips this factory, which prevents infinite recursion on the same
                // type.
                JsonAdapter<T> delegate = moshi.nextAdapter(this, type, annotations);
                return new DefaultOnDataMismatchAdapter<>(delegate, defaultValue);
            }
        };
    }

    private DefaultOnDataMismatchAdapter(JsonAdapter<T> delegate, T defaultValue) {
        this.delegate = delegate;
        this.defaultValue = defaultValue;
    }

    /**
     * Read object from stream, if {@code JsonDataException} reached return a reference to the default value.
     *
     * @param reader stream.
     * @return object instance.
     * @throws IOException for stream reading problems.
     */
    @SuppressWarnings("unchecked")
    @Override
    public T fromJson(JsonReader reader) throws IOException {
        // The whole value is consumed into a tree first. Even when decoding fails, the reader has
        // then moved past that value and parsing can continue.
        Object value = reader.readJsonValue();
        try {
            // Only JsonDataException falls back; IOException and other errors still propagate. The
            // same defaultValue reference is returned on every mismatch.
            return delegate.fromJsonValue(value);
        } catch (JsonDataException ignored) {

        }
        return defaultValue;
    }

    /**
     * Write an object instance to the {@link JsonWriter}.
     *
     * @param writer writer object.
     * @param value  object instance.
     * @throws IOException failure for writing to {@code JsonWriter}.
     */
    @Override
    public void toJson(JsonWriter writer, T value) throws IOException {
        // Writing is not guarded; a delegate failure propagates.
        delegate.toJson(writer, value);
    }
}
