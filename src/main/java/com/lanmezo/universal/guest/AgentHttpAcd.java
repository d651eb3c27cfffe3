/*
 * JSON bodies for the HTTP agent-request exchange, each wrapped in an "agent_request" object.
 * Request opens a request for an attendee, Result holds the reply, and Cancel withdraws a request
 * by id. Moshi maps the public fields by their @Json names.
 */
package com.lanmezo.universal.guest;

import android.content.Context;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

public final class AgentHttpAcd {

    public static class Result {

        @Json(name = "agent_request")
        public Data data;

        public Data data()    { return data; }
        /**
         * The Result accessors tolerate a missing agent_request object: estimatedTime() then
         * returns 0, and id() and status() return null.
         */
        public int estimatedTime() { return data != null ? data.estimatedTime : 0; }
        public String id() {
            return data != null ? data.id : null;
        }

        @Nullable
        public String status() { return data != null ? data.status : null; }

        public static class Data {

            @Json(name = "case")
            public String caseId;

            @Json(name = "product")
            public int productId;

            @Json(name = "uid")
            public String uid;

            @Json(name = "status")
            public String status;

            @Json(name = "partner")
            public String partner;

            @Json(name = "id")
            public String id;

            @Json(name = "reference")
            public String reference;

            @Json(name = "waiting_time")
            public int estimatedTime;
        }

    }

    public static class Request {

        @Json(name = "agent_request")
        public Data data;

        /**
         * Only wraps Data; context is used just to classify the device and is not stored.
         */
        public Request(Context context, String partner, String uid, int usecaseId, int productId, String reference, String caseId) {
            data = new Data(context, partner, uid, usecaseId, productId, reference, caseId);
        }

        public static class Data {

            /**
             * status "attendee_request", clientMode "mobileApp" and os "android" are fixed and
             * sent unchanged with every request.
             */
            @Json(name = "status")
            public String status = "attendee_request";

            @Json(name = "usecase")
            public int usecaseId;

            @Json(name = "clientMode")
            public String clientMode = "mobileApp";

            @Json(name = "device")
            public String device;

            @Json(name = "product")
            public int productId;

            @Json(name = "os")
            public String os = "android";

            @Json(name = "uid")
            public String uid;

            @Json(name = "partner")
            public String partner;

            @Json(name = "reference")
            public String reference;

            @Json(name = "case")
            public String caseId;

            public Data(Context context, String partner, String uid, int usecaseId, int productId, String reference, String caseId) {
                this.partner = partner;
                this.uid = uid;
                this.usecaseId = usecaseId;
                this.productId = productId;
                this.reference = reference;
                this.caseId = caseId;
                // The device class comes from the smallest screen width: 600dp or more gives
                // "tablet", so a 600dp or 800dp screen is a tablet and a 411dp screen is "mobile".
                this.device = context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? "tablet" : "mobile";
            }

        }

    }

    public static class Cancel {

        @Json(name = "agent_request")
        private final Data data;

        /**
         * Builds a cancel body with status "attendee_cancel"; unlike Request, its data field is
         * private and final, set only here.
         */
        public Cancel(String id) {
            data = new Data(id);
        }

        public static class Data {

            @Json(name = "status")
            public String status = "attendee_cancel";

            @Json(name = "id")
            public String id;

            public Data(String id) {
                this.id = id;
            }

        }

    }

}
