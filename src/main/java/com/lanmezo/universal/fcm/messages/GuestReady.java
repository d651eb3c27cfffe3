/*
 * Payload of the "guest-ready" push message, filled by Moshi from the JSON names below and passed
 * between Android components as a Parcelable. It carries the pin code and use case that identify a
 * session, plus the guest uid, tokens and case report id.
 */
package com.lanmezo.universal.fcm.messages;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

public class GuestReady implements Parcelable {

    public static final String KEY = "guest-ready";

    @Json(name = "pincode")
    private String pincode;

    @Json(name = "usecase")
    private int usecaseId;

    @Json(name = "guest-uid")
    private String guestUid;

    @Json(name = "rtcc-token")
    private String rtccToken;

    @Json(name = "case-report-id")
    private String caseReportId;

    @Json(name = "rtcc-jwtauth")
    private String rtccJwtAuth;

    public String caseReportId() {
        return caseReportId;
    }

    /**
     * Matches an agent Code by pin code and by use case id compared as text: usecaseId 12 matches
     * a code whose usecaseId() is "12". A null code never matches.
     */
    public boolean correspondsTo(@Nullable com.lanmezo.universal.agent.Code code) {
        if (code == null) return false;
        return pincode.equals(code.value()) && String.valueOf(usecaseId).equals(code.usecaseId());
    }

    public String getRtccJwtAuth() {
        return rtccJwtAuth;
    }

    public String guestUid() {
        return guestUid;
    }

    public String pincode() {
        return pincode;
    }

    public String rtccToken() {
        return rtccToken;
    }

    public int usecaseId() {
        return usecaseId;
    }

    /**
     * Two messages correspond when pin code and use case agree, whatever their guest uid, tokens
     * or case report id.
     */
    public boolean correspondsTo(@Nullable GuestReady other) {
        if (other == null) return false;
        return pincode.equals(other.pincode) && usecaseId == other.usecaseId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The field order here must stay identical to the reads in GuestReady(Parcel); reordering
        // one side shifts every later value.
        dest.writeString(this.pincode);
        dest.writeInt(this.usecaseId);
        dest.writeString(this.guestUid);
        dest.writeString(this.rtccToken);
        dest.writeString(this.caseReportId);
        dest.writeString(this.rtccJwtAuth);
    }

    public GuestReady() {
    }

    public GuestReady(Parcel in) {
        this.pincode = in.readString();
        this.usecaseId = in.readInt();
        this.guestUid = in.readString();
        this.rtccToken = in.readString();
        this.caseReportId = in.readString();
        this.rtccJwtAuth = in.readString();
    }

    public static final Parcelable.Creator<GuestReady> CREATOR = new Parcelable.Creator<GuestReady>() {
        @Override
        public GuestReady createFromParcel(Parcel source) {
            return new GuestReady(source);
        }

        @Override
        public GuestReady[] newArray(int size) {
            return new GuestReady[size];
        }
    };

}
