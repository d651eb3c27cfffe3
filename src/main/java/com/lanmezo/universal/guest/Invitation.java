/*
 * Parsed conference invitation. data names a conference id and a suffix, and the accessors resolve
 * that id against the conferences array, then the conference's host id against the members array.
 * Each accessor repeats the lookup.
 */
package com.lanmezo.universal.guest;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

public class Invitation {

    public static class Conference {

        @Json(name = "id")
        public int id;

        @Json(name = "case_id")
        public String caseReportId;

        @Json(name = "mpi")
        public String mpi;

        @Json(name = "host")
        public int hostId;

        @Json(name = "expired")
        public String expired;

    }

    public static class Data {

        @Json(name = "id")
        public int id;

        @Json(name = "conference")
        public int conferenceId;

        @Json(name = "suffix")
        public String suffix;

        private Data() {
        }

    }

    public static class Member {

        @Json(name = "id")
        public int id;

        @Json(name = "login")
        public String login;

        private Member() {
        }

    }

    @Json(name = "conferenceInvitation")
    private Data data;

    @Json(name = "conferences")
    private Conference[] conferences;

    @Json(name = "members")
    private Member[] members;

    @Nullable
    public String caseReportId() {
        Conference conference = conference();
        if (conference == null) return null;
        return conference.caseReportId;
    }

    /**
     * Linear search for the conference whose id equals data.conferenceId; returns null when the
     * array is missing, empty or has no match. data must be set, because it is read before any
     * check.
     */
    @Nullable
    public Conference conference() {
        int targetId = data.conferenceId;
        if (conferences == null || conferences.length == 0) return null;
        for (Conference conference : conferences) {
            if (conference.id == targetId) {
                return conference;
            }
        }
        return null;
    }

    /**
     * Expired when the conference cannot be found or its expired field holds any text. With
     * conferenceId 5 and conference 5 whose expired is null or "", this returns false; with
     * conferenceId 7 and no conference 7, it returns true.
     */
    public boolean isExpired() {
        Conference conference = conference();
        return conference == null || !TextUtils.isEmpty(conference.expired);
    }

    @Nullable
    public String mpi() {
        Conference conference = conference();
        return conference != null ? conference.mpi : null;
    }

    @Nullable
    public String suffix() {
        return data.suffix;
    }

    /**
     * Returns the login of the member whose id equals the conference's host id, or null when there
     * is no conference or no such member.
     */
    @Nullable
    public String uid() {
        Conference conference = conference();
        if (conference == null) return null;
        int target = conference.hostId;
        for (Member member : members) {
            if (member.id == target) {
                return member.login;
            }
        }
        return null;
    }

}
