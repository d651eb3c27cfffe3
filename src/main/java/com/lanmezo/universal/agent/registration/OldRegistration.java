package com.lanmezo.universal.agent.registration;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.squareup.moshi.Json;

/**
 * Object containing registration information of the user.
 *
 */
public class OldRegistration extends Registration {

    @Json(name = "id")
    public String id;

    /**
     * Fixed at initialization and serialized as the JSON "type" of every registration.
     */
    @Json(name = "type")
    public final String type = "authorization-tokens";

    @Json(name = "attributes")
    public final Attributes attributes;

    @Override
    public String refreshToken() {
        // This registration never carries a refresh token.
        return null;
    }

    @Override
    public String value() {
        // Builder-built instances return null here until the public id field is set.
        return id;
    }



   public static class Builder {
        private String temporaryToken;
        private String fcmToken;
        private String googleAppId;

       /**
        * Builder constructor required to provide required information to instantiate registration objects.
        *
        * @param context an android context.
        */
       public Builder(@NonNull final Context context) {
            // Defaults come from the string resource and the current FCM token; the setters below
            // can replace either before build().
            this.googleAppId = context.getString(R.string.google_app_id);
            this.fcmToken = Universal.fcm().token();
       }

        /**
         * Instantiate a registration instance.
         *
         * @return a new registration instance.
         */
        public OldRegistration build() {
            return new OldRegistration(this);
        }

        /**
         * Set FCM registration token.
         *
         * @param fcmToken FCM registration token.
         * @return {@code Builder} with provided FCM registration token.
         */
        public Builder fcmToken(final String fcmToken) {
            this.fcmToken = fcmToken;
            return this;
        }

       /**
        * Set Google app id.
        *
        * @param googleAppId Google app id.
        * @return {@code Builder} with provided Google app id.
        */
       public Builder googleAppId(final String googleAppId) {
            this.googleAppId = googleAppId;
            return this;
        }

        /**
         * Set temporary token.
         *
         * @param temporaryToken temporary token.
         * @return {@code Builder} with provided temporary token.
         */
        public Builder temporaryToken(final String temporaryToken) {
            this.temporaryToken = temporaryToken;
            return this;
        }
    }

   private OldRegistration(final String id, final Attributes attributes) {
        this.id = id;
        this.attributes = attributes;
    }

   /**
    * Builder values are copied into Attributes at build time, so later builder calls do not change
    * an already built registration. The id always starts null on this path.
    */
   private OldRegistration(final Builder builder) {
        this.id = null;
        this.attributes = new Attributes(builder.temporaryToken, builder.fcmToken, builder.googleAppId);
    }

    public static class Attributes {
        @Json(name = "fcm-token")
        public final String fcmToken;

        @Json(name = "os-version")
        public final String os = String.valueOf(SdkUtilsKt.sdkVersion());

        @Json(name = "device")
        public final String model = String.valueOf(Build.MODEL);

        @Json(name = "temporary-token")
        public final String temporaryToken;

        /**
         * The Google app id goes out under the JSON key "reference".
         */
        @Json(name = "reference")
        public final String googleAppId;

        /**
         * Argument order is temporary token, FCM token, app id, which is not the field order;
         * swapping the two tokens compiles silently.
         */
        public Attributes(final String temporaryToken, final String fcmToken, final String googleAppId) {
            this.temporaryToken = temporaryToken;
            this.fcmToken = fcmToken;
            this.googleAppId = googleAppId;
        }
    }
}
