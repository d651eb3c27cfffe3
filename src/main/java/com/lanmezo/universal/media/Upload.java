/*
 * Builds a picture upload request body from a Metadata record and base64 content. Request nests
 * one Data object under a single JSON key. The Data constructor does all the conversion in one
 * pass: it formats the epoch-millisecond timestamp as a date string, the timecode as an HH:MM:SS
 * duration and the origin enum as a lowercase word, and it turns zero coordinates into null.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;

import com.squareup.moshi.Json;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/** Upload request model */
class Upload {

    public Upload(){}

    public static class Request {

        /**
         * Moshi writes this field under "uploadPicture", so the body is {"uploadPicture": {...}}
         * rather than the bare Data fields.
         */
        @Json(name = "uploadPicture")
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

            private static final String BASE64_ANDROID =
                    "iVBORw0KGgoAAAANSUhEUgAAABAAAAAQCAMAAAAoLQ9TAAAACVBMVEWkxjn///+qykWo8KzNAAAAM0lEQVQYlWNgBAIGRkY4BWEzMDEAAbIomA9XwQAHuARQAFgvQgUSSYkAke4AMZH9glcAAER6AHsbcXoqAAAAAElFTkSuQmCC";
            
            private static final String ELAPSED_TIME_FORMAT = "%02d:%02d:%02d";
            /**
             * Every Data instance shares this formatter, and because no zone is set on it, it
             * formats in the device's default time zone.
             */
            private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss", Locale.US);

            @Json(name = "usecase")
            public final int usecaseId;

            @Json(name = "origin")
            public final String origin;

            @Json(name = "case_id")
            public final String caseReportId;

            @Json(name = "reference")
            public final String reference;

            @Json(name = "latitude")
            public final Double lat;

            @Json(name = "longitude")
            public final Double lng;

            @Json(name = "timestamp")
            public final String timestamp;

            @Json(name = "call_duration")
            public final String timecode;

            @Json(name = "content")
            public final String content;

            public Data(@NonNull final Metadata metadata,
                         @NonNull final String base64) {
                // The metadata timestamp is read as milliseconds since the epoch, which is what
                // the Date(long) constructor expects.
                final Date date = new Date(metadata.timestamp);
                this.usecaseId = metadata.usecaseId;
                this.content = base64;
                this.timecode = elapsedTime(metadata.timecode);
                this.reference = metadata.reference;
                this.caseReportId = metadata.caseReportId;
                this.origin = parseOrigin(metadata.origin);
                // A coordinate of exactly 0.0 is stored as null, and any other value is kept. For
                // example, 0.0 gives null and -0.5 gives -0.5.
                this.lat = metadata.lat != 0.0 ? metadata.lat : null;
                this.lng = metadata.lng != 0.0 ? metadata.lng : null;
                this.timestamp = DATE_FORMAT.format(date);
            }

            /**
             * Splits a millisecond count into whole hours, minutes and seconds and drops the
             * leftover milliseconds. For example, 3,723,500 ms gives 1 hour, the 123,500 ms left
             * give 2 minutes, and the 3,500 ms left give 3 seconds, so the result is "01:02:03".
             * Hours are not capped, and %02d only sets a minimum width.
             */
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

            @NonNull
            public static String parseOrigin(final Metadata.Origin pOrigin) {
                // Null is replaced first because a switch on a null enum throws
                // NullPointerException. UNKNOWN, and any constant without a case, falls through to
                // the empty string.
                final Metadata.Origin origin = pOrigin == null ? Metadata.Origin.UNKNOWN : pOrigin;
                switch (origin) {
                    case CAMERA: return "camera";
                    case PICTURE: return "picture";
                    case PHOTO: return "photo";
                    case VIDEO: return "video";
                    case URL:return "url";
                }
                return "";
            }

            /**
             * Leaves out content, so the base64 payload never appears in the logged text.
             */
            @NonNull
            @Override
            public String toString() {
                return "Data{" +
                        "usecaseId=" + usecaseId +
                        ", origin='" + origin + '\'' +
                        ", caseReportId='" + caseReportId + '\'' +
                        ", reference='" + reference + '\'' +
                        ", lat=" + lat +
                        ", lng=" + lng +
                        ", timestamp='" + timestamp + '\'' +
                        ", timecode='" + timecode + '\'' +
                        '}';
            }
        }

    }
}
