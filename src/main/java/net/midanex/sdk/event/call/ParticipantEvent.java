package net.midanex.sdk.event.call;

import androidx.annotation.NonNull;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;

/**
 * Holder class for a single participant events.
 */
public final class ParticipantEvent extends CallEvent {
    @NonNull
    private final Participant participant;

    /**
     * Constructor.
     *
     * @param call        a {@link Call} object.
     * @param participant a {@link Participant} object.
     */
    public ParticipantEvent(final Call call, @NonNull final Participant participant) {
        // call must be non-null even without the annotation, because toString reads call.id().
        super(call);
        // The participant is kept by reference, not copied.
        this.participant = participant;
    }

    /**
     * Returns {@link Participant} associated with the event
     *
     * @return a {@link Participant} object.
     */
    @NonNull
    public Participant participant() {
        return participant;
    }

    @Override
    public String toString() {
        return "ParticipantEvent{" + "call=" + call.id() + ", participant=" + participant + '}';
    }
}
