/*
 * Immutable event pairing a meeting point with a MeetingPoint.Lock value fixed at construction;
 * toString shows the meeting point id next to that lock.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

public final class LockEvent extends MeetingPointEvent {

    @NonNull private final MeetingPoint.Lock lock;

    public LockEvent(@NonNull final MeetingPoint meetingPoint, @NonNull final MeetingPoint.Lock lock) {
        super(meetingPoint);
        this.lock = lock;
    }

    @NonNull
    public MeetingPoint.Lock lock() {
        return this.lock;
    }

    @Override
    public String toString() {
        return "LockEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                ", lock=" + lock +
                '}';
    }
}
