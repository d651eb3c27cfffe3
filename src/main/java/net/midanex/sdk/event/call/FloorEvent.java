package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

/**
 * Holder class for floor events.
 */
public final class FloorEvent extends CallEvent {
    @NonNull
    private final Participant[] participants;

    /**
     * Constructor.
     *
     * @param call         a {@link Call} object.
     * @param participants An array of {@link Participant} objects.
     */
    public FloorEvent(@NonNull final Call call, @NonNull final Participant[] participants) {
        super(call);
        // Copies the array so later changes to the caller's array do not alter this event. The
        // copy is shallow: Participant objects are shared. A null array throws
        // NullPointerException here.
        this.participants = Arrays.copyOf(participants, participants.length);
    }

    /**
     * Returns an array of {@link Participant} objects.
     *
     * @return an array of participants who hold the floor or waiting for a floor.
     */
    @NonNull
    public Participant[] participants() {
        return participants;
    }

    @Override
    public String toString() {
        return "FloorEvent{" + "call=" + call.id() + ", participants=" + Arrays.toString(participants) + '}';
    }
}
