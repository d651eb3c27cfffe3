/*
 * Immutable meeting point event reporting a failed operation. It pairs the meeting point held by
 * the base class with an Action that names which operation failed, plus an optional message. All
 * fields are set once in the constructor and are only read afterwards.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.MeetingPoint;

public final class ErrorEvent extends MeetingPointEvent {

    @NonNull private final ErrorEvent.Action action;
    @Nullable private final String          message;

    public ErrorEvent(@NonNull final MeetingPoint meetingPoint, @NonNull final ErrorEvent.Action action, @Nullable final String message) {
        super(meetingPoint);
        this.action = action;
        this.message = message;
    }

    @NonNull
    public Action action() {
        return this.action;
    }

    @Nullable
    public String message() {
        return this.message;
    }

    @Override
    public String toString() {
        // A null message prints as 'null' inside the quotes, so a missing message and the literal
        // text "null" look the same here.
        return "ErrorEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                ", action=" + action +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * Operations an error can be reported for; the constructor requires one of these constants.
     */
    public enum Action {
        UNKNOWN,
        HOST,
        JOIN,
        ACCEPT,
        DENY,
        CANCEL,
        STOP,
        INVITE,
        LOCK,
        LIST,
        DETAILS,
        CREATE,
        UPDATE,
        DELETE
    }
}
