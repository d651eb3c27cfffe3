/*
 * Abstract base of the meeting point events, holding the single MeetingPoint each one refers to;
 * subclasses hand it to this constructor and read it back through meetingPoint().
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

public abstract class MeetingPointEvent {

    @NonNull private final MeetingPoint meetingPoint;

    public MeetingPointEvent(@NonNull final MeetingPoint meetingPoint) {this.meetingPoint = meetingPoint;}

    @NonNull
    public MeetingPoint meetingPoint() {
        return this.meetingPoint;
    }

    @Override
    public String toString() {
        return "MeetingPointEvent{" +
                "id='" + this.meetingPoint.id() + '\'' +
                '}';
    }
}
