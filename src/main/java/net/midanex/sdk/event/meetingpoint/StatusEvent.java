/*
 * Immutable event pairing a meeting point with a MeetingPoint.Status value fixed at construction;
 * toString shows the meeting point id and that status.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

public final class StatusEvent extends MeetingPointEvent {

    @NonNull private final MeetingPoint.Status status;

    /**
     * The status is stored as passed in and is not read from meetingPoint, so the two are set by
     * the caller independently.
     */
    public StatusEvent(@NonNull final MeetingPoint meetingPoint, @NonNull final MeetingPoint.Status status) {
        super(meetingPoint);
        this.status = status;
    }

    @NonNull
    public MeetingPoint.Status status() {
        return this.status;
    }

    @Override
    public String toString() {
        return "StatusEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                ", status=" + status +
                '}';
    }
}
