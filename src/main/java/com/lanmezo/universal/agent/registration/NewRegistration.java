/*
 * Serves both as the request body for a sessions call and as its parsed answer. Builder gathers
 * the auth method, tokens and push token, takes the app id from resources, and builds Attributes.
 * Attributes also records the OS version and device model when it is created. In the answer, the
 * id is the access token returned by value(), and attributes.refreshToken is the refresh token.
 */
package com.lanmezo.universal.agent.registration;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.squareup.moshi.Json;

/**
 * A "sessions" resource: an SSO sign-in or a refresh of the tokens. The answer carries the access
 * token as its id and the refresh token in its attributes.
 */
public class NewRegistration extends Registration {

    /**
     * Serialized by its Json names, so Sso goes out as "sso" and RefreshToken as "refresh-token".
     */
    public enum AuthMethod {
        @Json(name = "sso") Sso,
        @Json(name = "refresh-token") RefreshToken
    }

    @Json(name = "id")
    public String id;

    @Json(name = "type")
    public final String type = "sessions";

    @Json(name = "attributes")
    public final Attributes attributes;

    @Override
    public String refreshToken() {
        // Null when the answer carries no attributes, instead of throwing.
        return attributes != null ? attributes.refreshToken : null;
    }

    @Override
    public String value() {
        // The id the server gives the session is used as the access token.
        return id;
    }

    public static class Builder {
        private final String googleAppId;
        private AuthMethod authMethod;
        private String ssoToken;
        private String refreshToken;
        private String pushNotificationToken;

        public Builder(@NonNull final Context context) {
            // The app id is read from the string resource once, when the Builder is made, so a
            // Context is needed only here.
            this.googleAppId = context.getString(R.string.google_app_id);
        }

        public Builder authMethod(final AuthMethod authMethod) {
            this.authMethod = authMethod;
            return this;
        }

        public Builder ssoToken(final String ssoToken) {
            this.ssoToken = ssoToken;
            return this;
        }

        public Builder refreshToken(final String refreshToken) {
            this.refreshToken = refreshToken;
            return this;
        }

        public Builder pushNotificationToken(final String pushNotificationToken) {
            this.pushNotificationToken = pushNotificationToken;
            return this;
        }

        public NewRegistration build() {
            // Each value not set is passed on as null. For example, authMethod(Sso).ssoToken(t)
            // leaves both refreshToken and pushNotificationToken null.
            return new NewRegistration(new Attributes(authMethod, ssoToken, refreshToken,
                    pushNotificationToken, googleAppId));
        }
    }

    private NewRegistration(final Attributes attributes) {
        this.attributes = attributes;
    }

    public static class Attributes {
        @Json(name = "auth-method")
        public final AuthMethod authMethod;

        @Json(name = "sso-token")
        public final String ssoToken;

        @Json(name = "refresh-token")
        public final String refreshToken;

        @Json(name = "push-notification-token")
        public final String pushNotificationToken;

        /**
         * Computed on each construction, so the OS version and device model reflect the device
         * that builds the request. String.valueOf turns a null model into the text "null".
         */
        @Json(name = "os-version")
        public final String os = String.valueOf(SdkUtilsKt.sdkVersion());

        @Json(name = "device")
        public final String model = String.valueOf(Build.MODEL);

        /**
         * The app id goes out under the JSON name "reference".
         */
        @Json(name = "reference")
        public final String googleAppId;

        public Attributes(AuthMethod authMethod, String ssoToken, String refreshToken,
                          String pushNotificationToken, String googleAppId) {
            this.authMethod = authMethod;
            this.ssoToken = ssoToken;
            this.refreshToken = refreshToken;
            this.pushNotificationToken = pushNotificationToken;
            this.googleAppId = googleAppId;
        }
    }
}
