/*
 * Immutable event reporting one user's presence: a non-null uid and a presence value annotated to
 * lie between 0 and 255.
 */
package net.midanex.sdk.event.presence;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

public final class PresenceUpdateEvent {

    /**
     * Contains this user's unique identifier
     */
    @NonNull private final String  uid;
    /**
     * This user's presence status
     */
    @IntRange(from = 0, to = 255)
    private final int value;

    /**
     * The range is only declared by the IntRange annotation; the constructor stores the value
     * without checking it, so staying within 0 to 255 is up to the caller.
     */
    public PresenceUpdateEvent(@NonNull final String uid, @IntRange(from = 0, to = 255) final int value) {
        this.uid = uid;
        this.value = value;
    }

    @Override
    public String toString() {
        return "PresenceUpdateEvent{" + "uid='" + this.uid + '\'' + ", value=" + this.value + '}';
    }

    @NonNull
    public String uid() {
        return this.uid;
    }

    @IntRange(from = 0, to = 255)
    public int value() {
        return this.value;
    }
}
