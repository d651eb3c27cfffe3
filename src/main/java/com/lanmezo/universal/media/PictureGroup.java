/*
 * Builds the request body that declares a group of uploaded pictures, shaped in the JSON:API style
 * with a "data" object holding a type, attributes and relationships. Attributes take the reference
 * and case id from a Metadata plus a picture count given by the caller, and relationships link to
 * the use case by its numeric id. The nested classes mirror the serialized structure, so Moshi
 * turns a Request straight into that body; the toString methods are for logging and play no part
 * in serialization.
 */
package com.lanmezo.universal.media;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class PictureGroup {

    /**
     * Written as data.type in every request.
     */
    public static final String TYPE = "upload-picture-groups";

    public static class Request {

        public static class Data {

            public static class Attributes {

                @Json(name = "reference") public final String reference;
                @Json(name = "case-id") public final String caseReportId;
                /**
                 * Comes from the caller, not from the metadata.
                 */
                @Json(name = "count") public final int count;

                public Attributes(@NonNull Metadata metaData,
                                  int count) {
                    this.reference = metaData.reference();
                    this.caseReportId = metaData.caseReportId();
                    this.count = count;
                }

                @NonNull
                @Override
                public String toString() {
                    return new StringBuilder("{")
                            .append("count:").append(count)
                            .append("case-id:").append(caseReportId)
                            .append("reference:").append(reference)
                            .append('}')
                            .toString();
                }
            }

            public static class Relationships {

                @Json(name = "usecase") public final JsonApi.Wrapper<JsonApi.Linkage> usecase;

                public Relationships(@NonNull Metadata metaData) {
                    int usecaseId = metaData.usecaseId();
                    // The int id becomes the string linkage id, e.g. 42 gives "42" with type
                    // "usecases"; its final JSON shape is decided by JsonApi.wrap and Linkage.
                    this.usecase = JsonApi.wrap(JsonApi.Linkage.of(new StringBuilder("")
                            .append(usecaseId).toString(), "usecases"));
                }

                @NonNull
                @Override
                public String toString() {
                    return new StringBuilder("{")
                            .append("usecase:").append(usecase)
                            .append('}')
                            .toString();
                }
            }

            /**
             * Always PictureGroup.TYPE; set in the constructor only.
             */
            @Json(name = "type") private final String type;
            @Json(name = "attributes") private final Attributes attributes;
            @Json(name = "relationships") private final Relationships relationships;

            public Data(Metadata metaData,
                        int count) {
                this.type = PictureGroup.TYPE;
                this.attributes = new Attributes(metaData, count);
                this.relationships = new Relationships(metaData);
            }

            @NonNull
            @Override
            public String toString() {
                return new StringBuilder("{")
                        .append("attributes:").append(attributes)
                        .append("relationships:").append(relationships)
                        .append('}')
                        .toString();
            }
        }

        @Json(name = "data") public final Data data;

        /**
         * pictureCount ends up as data.attributes.count.
         */
        public Request(@NonNull Metadata metaData,
                       int pictureCount) {
            this.data = new Data(metaData, pictureCount);
        }

        @NonNull
        @Override
        public String toString() {
            return new StringBuilder("Request{")
                    .append("data:").append(data)
                    .append('}')
                    .toString();
        }
    }
}
