/*
 * Generic wrapper holding one non-null event of any type; toString reports only the wrapped
 * event's runtime class, not its contents.
 */
package net.midanex.sdk.event.util;

import androidx.annotation.NonNull;

public final class DeadEvent<E> {

    @NonNull private final E event;

    public DeadEvent(@NonNull final E event) {this.event = event;}

    @NonNull
    public E event() {
        return this.event;
    }

    @Override
    public String toString() {
        return "DeadEvent{" + "event=" + this.event.getClass() + '}';
    }
}
