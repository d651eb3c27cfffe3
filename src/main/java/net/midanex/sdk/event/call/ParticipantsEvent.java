package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import java.util.Arrays;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

/**
 * Holder class for multiple participants events.
 * <p>The main difference from {@link ParticipantEvent} is that this class
 * can hold multiple {@link Participant} objects. {@link ParticipantEvent} only holds a single {@link Participant} object.</p>
 */
public final class ParticipantsEvent extends CallEvent {
    @NonNull
    private final Participant[] participants;

    /**
     * Constructor.
     *
     * @param call         a {@link Call} object.
     * @param participants An array of {@link Participant} objects.
     */
    public ParticipantsEvent(@NonNull final Call call, @NonNull final Participant[] participants) {
        super(call);
        // Shallow copy: the caller may reuse or change its own array afterwards without affecting
        // this event, but Participant objects are shared. A null array throws
        // NullPointerException.
        this.participants = Arrays.copyOf(participants, participants.length);
    }

    /**
     * Returns an array of {@link Participant} objects.
     *
     * @return an array of {@link Participant} objects.
     */
    @NonNull
    public Participant[] participants() {
        return participants;
    }

    @Override
    public String toString() {
        // An empty array prints as [].
        return "ParticipantsEvent{" + "call=" + call.id() + ", participants=" + Arrays.toString(participants) + '}';
    }
}
