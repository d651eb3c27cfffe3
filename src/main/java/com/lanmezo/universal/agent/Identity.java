/*
 * Moshi model of an "identities" JSON:API resource, used both to read identity responses and to
 * build request bodies. Builder assembles an identity whose attributes hold the SDK version, FCM
 * token and app reference. acceptConsent builds a minimal identity that names only a consent id.
 * Relationships link the identity to its consent, pincode, guest product, language and location
 * and to several resource lists, which IdentityExtractor resolves against the response's included
 * array.
 */
package com.lanmezo.universal.agent;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.util.Date;

public class Identity {
    @Json(name = "type")
    public String type = "identities";
    @Json(name = "id")
    public String id;
    @Json(name = "relationships")
    @Nullable
    public Relationships relationships;
    @Json(name = "attributes")
    public Attributes attributes;

    public static class Relationships {
        @Json(name = "consent")
        @Nullable
        public JsonApi.Wrapper<JsonApi.Linkage> consent;
        @Json(name = "guest-language")
        @Nullable
        public JsonApi.Wrapper<JsonApi.Linkage> guestLanguage;
        @Json(name = "guest-location")
        @Nullable
        public JsonApi.Wrapper<JsonApi.Linkage> guestLocation;
        @Json(name = "guest-product")
        @Nullable
        public JsonApi.Wrapper<JsonApi.Linkage> guestProduct;
        @Json(name = "usecases")
        @Nullable
        public JsonApi.Wrapper<JsonApi.Linkage[]>  usecases;
        @Json(name = "pincode")
        @Nullable
        public JsonApi.Wrapper<JsonApi.Linkage>  pincode;
        @Json(name = "provider-customizations")
        @Nullable
        public JsonApi.Wrapper<JsonApi.Linkage[]> providerCustomizations;
        @Json(name = "offline-media-usecases")
        @Nullable
        public JsonApi.Wrapper<JsonApi.Linkage[]> offlineMediaUsecases;
    }

    public static class Attributes {
        @Json(name = "displayname")
        @Nullable
        public String displayName;
        @Json(name = "type")
        @Nullable
        public String type;
        @Json(name = "email-address")
        @Nullable
        public String email;
        @Json(name = "login")
        @Nullable
        public String login;
        @Json(name = "language")
        @Nullable
        public String language;
        /**
         * Serialised under the "reference" key even though the field is named googleAppId; the
         * Builder fills it from the google_app_id string resource.
         */
        @Json(name = "reference")
        @Nullable
        public String googleAppId;
        @Json(name = "device")
        @Nullable
        public String device;
        @Json(name = "os-version")
        @Nullable
        public String osVersion;
        @Json(name = "fcm-token")
        @Nullable
        public String fcmToken;
        @Json(name = "accept-consent")
        @Nullable
        public String acceptConsent;
        @Json(name = "registered-at")
        @Nullable
        public Date registeredAt;
        @Json(name = "connected-at")
        @Nullable
        public Date connectedAt;
        @Json(name = "test")
        @Nullable
        public Boolean isTest;
        @Json(name = "recording")
        @Nullable
        public Boolean recording;
        @Json(name = "require-consent")
        @Nullable
        public Boolean requireConsent;
        @Json(name = "phone-number")
        @Nullable
        public String phoneNumber;
    }

    public static class Builder {
        private String fcmToken;
        private String googleAppId;

        /**
         * Reads google_app_id from resources up front, so calling googleAppId is needed only to
         * override it; fcmToken stays null unless it is set.
         */
        public Builder(@NonNull Context context) {
            super();
            googleAppId = context.getString(R.string.google_app_id);
        }

        public Identity build() {
            return new Identity(this);
        }

        public Builder fcmToken(String fcmToken) {
            this.fcmToken = fcmToken;
            return this;
        }

        public Builder googleAppId(String googleAppId) {
            this.googleAppId = googleAppId;
            return this;
        }
    }

    /**
     * Only attributes are filled here, and id and relationships stay null. osVersion holds the
     * result of SdkUtilsKt.sdkVersion() converted to a string.
     */
    private Identity(Builder builder) {
        super();
        attributes = new Attributes();
        attributes.osVersion = String.valueOf(SdkUtilsKt.sdkVersion());
        attributes.fcmToken = builder.fcmToken;
        attributes.googleAppId = builder.googleAppId;
    }

    private Identity() {
        super();
    }

    /**
     * Every attribute except acceptConsent stays null, and id and relationships are unset, so the
     * body carries only the consent id: a consent with id "7" gives attributes.acceptConsent "7".
     */
    public static Identity acceptConsent(@NonNull Consent consent) {
        Identity identity = new Identity();
        identity.attributes = new Attributes();
        identity.attributes.acceptConsent = consent.id;
        return identity;
    }
}
