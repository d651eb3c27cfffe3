/*
 * Immutable event reporting a user's registration state as a User.Status together with the number
 * of contacts in that user's roster.
 */
package net.midanex.sdk.event.presence;

import androidx.annotation.NonNull;
import androidx.annotation.Size;

import net.midanex.sdk.User;

public final class RegistrationEvent {

    /**
     * Represents the user's registered status
     */
    @NonNull private final User.Status            status;
    /**
     * Length of the user's roster (number of contacts)
     */
    @Size(min = 0) private final int rosterLength;

    /**
     * The roster length is stored unchecked; the Size annotation only documents that it must not
     * be negative, so callers are expected to pass zero or more.
     */
    public RegistrationEvent(@NonNull final User.Status status, @Size(min = 0) final int rosterLength) {
        this.status = status;
        this.rosterLength = rosterLength;
    }

    @Size(min = 0)
    public int rosterLength() {
        return this.rosterLength;
    }

    @NonNull
    public User.Status status() {
        return this.status;
    }

    @Override
    public String toString() {
        return "RegistrationEvent{" + "status=" + this.status + ", rosterLength=" + this.rosterLength + '}';
    }
}
