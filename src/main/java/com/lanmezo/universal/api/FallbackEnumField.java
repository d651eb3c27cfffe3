package com.lanmezo.universal.api;

import android.text.TextUtils;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonQualifier;
import com.squareup.moshi.Types;

import java.lang.annotation.Annotation;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * An enum field that reads an unknown value as the constant named by {@link #value()} (null when
 * empty) instead of failing.
 */
@Retention(RetentionPolicy.RUNTIME)
@JsonQualifier
public @interface FallbackEnumField {

    String value();

    // An anonymous class, not a lambda: an annotation type may hold no method of its own.
    @SuppressWarnings({"unchecked", "rawtypes"})
    JsonAdapter.Factory ADAPTER_FACTORY = new JsonAdapter.Factory() {
        @Override
        public JsonAdapter<?> create(java.lang.reflect.Type type, java.util.Set<? extends java.lang.annotation.Annotation> annotations, com.squareup.moshi.Moshi moshi) {
            for (Annotation annotation : annotations) {
                if (annotation instanceof FallbackEnumField) {
                    final Class enumType = Types.getRawType(type);
                    final String name = ((FallbackEnumField) annotation).value();
                    return new FallbackEnumFieldJsonAdapter(enumType,
                            TextUtils.isEmpty(name) ? null : Enum.valueOf(enumType, name));
                }
            }
            return null;
        }
    };
}
