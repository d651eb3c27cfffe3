/*
 * Tracks the participants of one conference call and posts FloorEvent, ParticipantEvent and
 * ParticipantsEvent on the Rtcc bus as the engine reports changes. The participants array is
 * swapped for a new one under the object's monitor and readers get a clone, so callers iterate
 * without locking. myself starts as a participant with id 0 bound to the call and is replaced by
 * the list member carrying the engine's id in handleParticipants. teardown tears down each listed
 * participant and the recording module and empties the list.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.midanex.sdk.event.call.FloorEvent;
import net.midanex.sdk.event.call.ParticipantEvent;
import net.midanex.sdk.event.call.ParticipantsEvent;

/**
 * The members of a conference call as the engine reports them: the list, oneself, who speaks,
 * and the call's recording.
 */
public class ConferenceModule {

    public interface Native {
        Native JNI = new Native() {
            @Override
            public void control(int control) {
                Jni.nSendConfControl(control);
            }
        };

        void control(int control);
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Call call;
    @NonNull
    private final Native nativeInterface;
    @NonNull
    private final RecordingModule recordingModule;
    @NonNull
    private Participant[] participants = new Participant[0];
    /**
     * Oneself, a placeholder with id 0 until the engine names our participant.
     */
    @NonNull
    private Participant myself;
    @Nullable
    private Participant activeSpeaker;

    public ConferenceModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.call = call;
        this.nativeInterface = nativeInterface;
        this.recordingModule = new RecordingModule(rtcc, call);
        // With id 0, handleParticipant updates this object for events with id 0 until a real
        // member replaces it.
        this.myself = new Participant(0, null);
        myself.bind(call);
    }

    @NonNull
    public Participant myself() {
        return myself;
    }

    @NonNull
    public synchronized Participant[] participants() {
        // A copy, so callers cannot alter the module's array.
        return participants.clone();
    }

    @Nullable
    public synchronized Participant participant(int id) {
        for (Participant participant : participants) {
            if (participant.id() == id) return participant;
        }
        return null;
    }

    @Nullable
    public Participant activeSpeaker() {
        return activeSpeaker;
    }

    @NonNull
    public RecordingModule recording() {
        return recordingModule;
    }

    /**
     * Floors list participant ids by speaking order; the first speaks.
     */
    public void handleFloor(@NonNull int[] floors) {
        List<Participant> speakers = new ArrayList<>();
        // Unknown ids are skipped: floors [7, 3] with only 3 known give speakers [3] and 3 as
        // active speaker.
        for (int id : floors) {
            Participant participant = participant(id);
            if (participant != null) speakers.add(participant);
        }
        // An empty or all-unknown floor list clears the active speaker.
        activeSpeaker = speakers.isEmpty() ? null : speakers.get(0);
        rtcc.bus().post(new FloorEvent(call, speakers.toArray(new Participant[0])));
    }

    public void handleParticipant(int id, boolean isDeafened, boolean isMuted, boolean isAdmin, boolean isSendingVideo, boolean isTalking, boolean isLocked) {
        // myself is checked first because it may not be in the list; an unknown id is dropped
        // without an event.
        Participant participant = id == myself.id() ? myself : participant(id);
        if (participant == null) return;
        participant.update(isDeafened, isMuted, isAdmin, isSendingVideo, isTalking, isLocked);
        rtcc.bus().post(new ParticipantEvent(call, participant));
    }

    /**
     * The new list replaces the old one; members that left are torn down, and the member with our
     * id becomes oneself.
     */
    public void handleParticipants(int myId, @Nullable Participant[] participants) {
        Participant[] list = participants != null ? participants : new Participant[0];
        synchronized (this) {
            for (Participant old : this.participants) {
                boolean kept = false;
                // Compared by identity, so a new object with an old id still gets the old object
                // torn down.
                for (Participant participant : list) kept |= participant == old;
                if (!kept) old.teardown();
            }
            this.participants = list;
        }
        // Outside the lock; every member of the list, kept ones included, is bound again on each
        // update.
        for (Participant participant : list) {
            participant.bind(call);
            // If no member has myId, myself keeps its previous value.
            if (participant.id() == myId) myself = participant;
        }
        // A speaker no longer present by id in the new list is cleared.
        if (activeSpeaker != null && participant(activeSpeaker.id()) == null) activeSpeaker = null;
        rtcc.bus().post(new ParticipantsEvent(call, list));
    }

    void updateConsumers(boolean receiving) {
        // Iterates a clone, so a concurrent replacement does not affect this loop.
        for (Participant participant : participants()) participant.updateConsumer(receiving);
    }

    public void teardown() {
        // Torn down from a copy before the array is emptied; myself keeps its last value.
        for (Participant participant : participants()) participant.teardown();
        synchronized (this) {
            participants = new Participant[0];
        }
        activeSpeaker = null;
        recordingModule.teardown();
    }
}
