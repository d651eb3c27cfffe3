/*
 * Builds a JSON:API-shaped picture upload body from a Metadata record and base64 content. Request
 * nests a Data object under "data". Data carries the fixed type "upload-pictures", an Attributes
 * object with the picture and its descriptive fields, and a Relationships object that links the
 * picture to a use case and a picture group by id. The Data constructor fills both nested objects
 * from the same Metadata, so a Request is complete as soon as it is constructed.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Upload request model */
class UploadPicture {

    /**
     * The resource type name written into the "type" member of every Data object.
     */
    public static final String TYPE = "upload-pictures";

    public UploadPicture(){}

    public static class Request {

        @Json(name = "data")
        public final Data data;

        public Request(@NonNull final Metadata metadata, @NonNull String base64) {
            this.data = new Data(metadata, base64);
        }

        @NonNull
        @Override
        public String toString() {
            return "Request{" +
                    "data=" + data +
                    '}';
        }

        public static class Data {

            /**
             * Because this is initialized from TYPE, every serialized Data carries "type":
             * "upload-pictures"; Moshi writes private fields as well.
             */
            @Json(name = "type")
            @NonNull
            private final String type = TYPE;

            @Json(name = "attributes")
            @NonNull
            private final Attributes attributes;

            @Json(name = "relationships")
            @NonNull
            private final Relationships relationships;

            /**
             * Builds the attributes before the relationships. Both constructors dereference
             * metadata, so it must not be null even though this parameter has no annotation.
             */
            public Data(final Metadata metadata,  @NonNull String base64) {
                this.attributes = new Attributes(metadata, base64);
                this.relationships = new Relationships(metadata);
            }

            public static class Relationships {

                @Json(name = "usecase")
                public final JsonApi.Wrapper<JsonApi.Linkage> usecase;

                @Json(name = "group")
                public final JsonApi.Wrapper<JsonApi.Linkage> group;

                /**
                 * Each relationship is a wrapped linkage of an id string and a resource type name.
                 * The ids become strings by concatenation with "", so a use case id of 7 becomes
                 * "7" with type "usecases".
                 */
                public Relationships(@NonNull final Metadata metadata) {
                    this.usecase = JsonApi.wrap(JsonApi.Linkage.of(metadata.usecaseId() + "", "usecases"));
                    this.group = JsonApi.wrap(JsonApi.Linkage.of(metadata.cloudGroup + "", "upload-picture-groups"));
                }

                @NonNull
                @Override
                public String toString() {
                    return "{group:" + group + "usecase:" + usecase + '}';
                }
            }

            public static class Attributes {
                /**
                 * Unlike the timestamp, the coordinates are copied unchanged, so a latitude of 0.0
                 * is sent as 0.0 rather than dropped.
                 */
                public Attributes(@NonNull final Metadata metadata, @NonNull String base64) {
                    final Date date = new Date(metadata.timestamp);
                    this.content = base64;
                    this.origin = parseOrigin(metadata.origin);
                    this.caseReportId = metadata.caseReportId;
                    this.reference = metadata.reference;
                    this.number = metadata.number;
                    this.lat = metadata.lat;
                    this.lng = metadata.lng;
                    // DATE_FORMAT is declared below but is already set here, because static fields
                    // are initialized when the class loads, before any constructor runs.
                    this.timestamp = DATE_FORMAT.format(date);
                }

                @Json(name = "content")
                public final String content;

                @Json(name = "origin")
                public final String origin;

                /**
                 * The JSON key is hyphenated as "case-id".
                 */
                @Json(name = "case-id")
                public final String caseReportId;

                @Json(name = "reference")
                public final String reference;

                @Json(name = "number")
                public final int number;

                @Json(name = "latitude")
                public final Double lat;

                @Json(name = "longitude")
                public final Double lng;

                @Json(name = "timestamp")
                public final String timestamp;

                private static final String ELAPSED_TIME_FORMAT = "%02d:%02d:%02d";

                /**
                 * One formatter is shared by every Attributes instance; it formats in the device's
                 * default time zone because none is set.
                 */
                private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
                        "yyyy-MM-dd HH:mm:ss", Locale.US);

                @NonNull
                public static String elapsedTime(long millis) {
                    final long hours = TimeUnit.MILLISECONDS.toHours(millis);
                    final long minutes = TimeUnit.MILLISECONDS.toMinutes(millis
                            - TimeUnit.HOURS.toMillis(hours));
                    final long seconds = TimeUnit.MILLISECONDS.toSeconds(millis
                            - TimeUnit.HOURS.toMillis(hours)
                            - TimeUnit.MINUTES.toMillis(minutes));
                    return String.format(Locale.US, ELAPSED_TIME_FORMAT,
                            hours, minutes, seconds);
                }

                /**
                 * Null is mapped to UNKNOWN before the switch, because switching on a null enum
                 * throws. UNKNOWN and any constant without a case return "". For example, PHOTO
                 * gives "photo" and null gives "".
                 */
                @NonNull
                public static String parseOrigin(final Metadata.Origin pOrigin) {
                    final Metadata.Origin origin = pOrigin == null ? Metadata.Origin.UNKNOWN : pOrigin;
                    switch (origin) {
                        case CAMERA:
                            return "camera";
                        case PHOTO:
                            return "photo";
                        case VIDEO:
                            return "video";
                        case PICTURE:
                            return "picture";
                        case URL:
                            return "url";
                    }
                    return "";
                }

                @NonNull
                @Override
                public String toString() {
                    return "Data{" +
                            ", origin='" + origin + '\'' +
                            ", caseReportId='" + caseReportId + '\'' +
                            ", reference='" + reference + '\'' +
                            ", number='" + number + '\'' +
                            ", lat=" + lat +
                            ", lng=" + lng +
                            ", timestamp='" + timestamp + '\'' +
                            '}';
                }
            }

        }

    }
}
