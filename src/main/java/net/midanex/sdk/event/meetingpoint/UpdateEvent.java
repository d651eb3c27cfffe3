/*
 * Event carrying only a meeting point with no other payload; its toString prints just that meeting
 * point's id.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;

import net.midanex.sdk.MeetingPoint;

public final class UpdateEvent extends MeetingPointEvent {

    public UpdateEvent(@NonNull final MeetingPoint meetingPoint) { super(meetingPoint); }

    @Override
    public String toString() {
        return "UpdateEvent{" +
                "id='" + meetingPoint().id() + "'}'";
    }
}
