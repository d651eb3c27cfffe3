package com.lanmezo.universal.api;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Types;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * An enum type whose unknown values read as the constant named by {@link #value()}, wherever it
 * is used.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface FallbackEnum {

    String value();

    // An anonymous class, not a lambda: an annotation type may hold no method of its own.
    @SuppressWarnings({"unchecked", "rawtypes"})
    JsonAdapter.Factory ADAPTER_FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(java.lang.reflect.Type type, java.util.Set<? extends java.lang.annotation.Annotation> annotations, com.squareup.moshi.Moshi moshi) {
            final Class raw = Types.getRawType(type);
            final FallbackEnum fallback = (FallbackEnum) raw.getAnnotation(FallbackEnum.class);
            if (!annotations.isEmpty() || !raw.isEnum() || fallback == null) {
                return null;
            }
            return new FallbackEnumFieldJsonAdapter(raw, Enum.valueOf(raw, fallback.value())).nullSafe();
        }
    };
}
