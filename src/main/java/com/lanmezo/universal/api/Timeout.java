package com.lanmezo.universal.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.util.concurrent.TimeUnit;

/**
 * Timeouts of one Retrofit method, applied by TimeoutInterceptor; a negative value keeps the
 * client's. Connect, Write and Read set one of them and win over this annotation's field.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Timeout {
    int connect() default -1;

    int write() default -1;

    int read() default -1;

    TimeUnit unit() default TimeUnit.SECONDS;

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Connect {
        int value();

        TimeUnit unit() default TimeUnit.SECONDS;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Write {
        int value();

        TimeUnit unit() default TimeUnit.SECONDS;
    }

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.METHOD)
    @interface Read {
        int value();

        TimeUnit unit() default TimeUnit.SECONDS;
    }
}
