/*
 * Immutable event for a request on a meeting point, one of accept, deny, cancel, join or invite,
 * carrying the request Type plus an optional uid and display name.
 */
package net.midanex.sdk.event.meetingpoint;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.MeetingPoint;

public final class RequestEvent extends MeetingPointEvent {

    @NonNull private final RequestEvent.Type type;
    @Nullable private final String           uid;
    @Nullable private final String           displayName;

    /**
     * Short form for requests that name no user: uid and displayName are both left null.
     */
    public RequestEvent(@NonNull final MeetingPoint meetingPoint, @NonNull final RequestEvent.Type type) {
        super(meetingPoint);
        this.type = type;
        this.uid = null;
        this.displayName = null;
    }

    /**
     * Full form; uid and displayName are stored as given, and either one may be null on its own.
     */
    public RequestEvent(@NonNull final MeetingPoint meetingPoint, @NonNull final RequestEvent.Type type, @Nullable final String uid, @Nullable final String displayName) {
        super(meetingPoint);
        this.type = type;
        this.uid = uid;
        this.displayName = displayName;
    }

    @Nullable
    public String displayName() {
        return this.displayName;
    }

    @Override
    public String toString() {
        // A null uid or displayName prints as 'null' inside the quotes.
        return "RequestEvent{" +
                "id='" + meetingPoint().id() + '\'' +
                ", type=" + type +
                ", uid='" + uid + '\'' +
                ", displayName='" + this.displayName + '\'' +
                '}';
    }

    @NonNull
    public Type type() {
        return this.type;
    }

    @Nullable
    public String uid() {
        return this.uid;
    }

    public enum Type {
        ACCEPT,
        DENY,
        CANCEL,
        JOIN,
        INVITE
    }
}
