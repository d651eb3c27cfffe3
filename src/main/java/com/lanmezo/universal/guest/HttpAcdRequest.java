/*
 * Immutable view of one agent request: its id, partner, estimated wait and raw status string. The
 * constructor maps that string once to a Status.
 */
package com.lanmezo.universal.guest;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class HttpAcdRequest {

    @NonNull
    private final String id;

    @Nullable
    private final String partner;

    private final int estimatedTime;

    @Nullable
    private final String rawStatus;

    @NonNull
    private final Status status;

    public HttpAcdRequest(@NonNull String id,
                          @Nullable String partner,
                          int estimatedTime,
                          @Nullable String rawStatus) {
        this.id = id;
        this.partner = partner;
        this.estimatedTime = estimatedTime;
        this.rawStatus = rawStatus;
        this.status = Status.parse(rawStatus);
    }

    public int estimatedTime()      { return estimatedTime; }
    public String id()              { return id; }
  @Nullable public String partner() { return partner; }
    @Nullable public String rawStatus() { return rawStatus; }
      @NonNull public Status status() { return status; }

    /**
     * Pending for ATTENDEE_REQUEST, WAITING_TIME and UNKNOWN; the closed and unavailable statuses
     * are not pending. For example, "waiting_time" is pending, "agent_unavailable" is not, and an
     * unrecognized "foo" falls to UNKNOWN and so counts as pending.
     */
    public boolean isPending() {
        switch (status) {
            case ATTENDEE_REQUEST:
            case WAITING_TIME:
            case UNKNOWN: return true;
            default:      return false;
        }
    }

    @Override
    public String toString() {
        // partner is left out of this text.
        return "HttpAcdRequest{" +
               "id='" + id + '\'' +
               ", estimatedTime=" + estimatedTime +
               ", rawStatus='" + rawStatus + '\'' +
               ", status=" + status +
               '}';
    }

    public enum Status {

        UNKNOWN(""),

        ATTENDEE_REQUEST("attendee_request"),

        SERVICE_CLOSED("service_closed"),

        SERVICE_UNAVAILABLE("service_unavailable"),

        AGENT_UNAVAILABLE("agent_unavailable"),

        WAITING_TIME("waiting_time"),

        ;

        @NonNull private final String value;

        Status(@NonNull String value) {
            this.value = value;
        }

        @NonNull
        public static Status parse(String status) {
            for (Status s : Status.values()) {
                if (s.value.equals(status)) {
                    return s;
                }
            }
            return Status.UNKNOWN;
        }

    }

}
