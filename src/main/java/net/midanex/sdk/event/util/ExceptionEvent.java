/*
 * Immutable holder tying together an exception, an event, a reflective Method and a target object,
 * so a receiver can see which method on which object the exception is paired with.
 */
package net.midanex.sdk.event.util;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

public final class ExceptionEvent<Ex extends Exception, Ev> {

    @NonNull private final Ex     exception;
    @NonNull private final Ev     event;
    @NonNull private final Method method;
    @NonNull private final Object target;

    /**
     * All four values are stored as given; the type parameters fix the exception and event types
     * seen by callers.
     */
    public ExceptionEvent(@NonNull final Ex exception, @NonNull final Ev event, @NonNull final Method method, @NonNull final Object target) {
        this.exception = exception;
        this.event = event;
        this.method = method;
        this.target = target;
    }

    @NonNull
    public Ev event() {
        return this.event;
    }

    @NonNull
    public Ex exception() {
        return this.exception;
    }

    @NonNull
    public Method method() {
        return this.method;
    }

    @NonNull
    public Object target() {
        return this.target;
    }

    @Override
    public String toString() {
        return "ExceptionEvent{" +
                "exception=" + this.exception +
                ", event=" + this.event +
                ", method=" + this.method.toGenericString() +
                ", target=" + this.target +
                '}';
    }
}
