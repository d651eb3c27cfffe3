/*
 * Describes the JSON body of the session-creation request as nested Moshi-annotated classes. data
 * holds the type offlineMediaSessions, attributes with filesCount, objId and reference, and a
 * relationships object that links the use case.
 */
package com.lanmezo.universal.media.offline;

import androidx.annotation.NonNull;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

public class OfflineMediaSession {

    public static final String TYPE = "offlineMediaSessions";

    /**
     * Built in createOfflineMediaSession from the URI count and the three start extras. The
     * constructor only forwards them to Data.
     */
    public static class Request {
        @Json(name = "data")
        public final Data data;

        public static class Data {
            public static class Attributes {
                @Json(name = "filesCount")
                public final int filesCount;
                @Json(name = "objId")
                public final String objectId;
                @Json(name = "reference")
                public final String reference;

                /**
                 * The parameter order is filesCount, reference, objectId. The Request and Data
                 * constructors differ: they take usecase before reference.
                 */
                public Attributes(int filesCount, String reference, String objectId) {
                    this.reference = reference;
                    this.objectId = objectId;
                    this.filesCount = filesCount;
                }

                @Override
                @NonNull
                public String toString() {
                    return new StringBuilder().append("{filesCount:").append(filesCount)
                            .append("objId:").append(objectId)
                            .append("reference:").append(reference)
                            .append('}').toString();
                }
            }
            public static class Relationships {
                @Json(name = "usecase")
                public final JsonApi.Wrapper<JsonApi.Linkage> usecase;

                /**
                 * The use case string becomes a linkage of type offlineMediaUsecases, wrapped by
                 * JsonApi.wrap, instead of a plain attribute.
                 */
                public Relationships(String usecase) {
                    this.usecase = JsonApi.wrap(JsonApi.Linkage.of(usecase, "offlineMediaUsecases"));
                }

                @Override
                @NonNull
                public String toString() {
                    return new StringBuilder().append("{usecase:").append(usecase).append('}').toString();
                }
            }
            /**
             * The constructor always sets type to TYPE, so every request names the resource
             * offlineMediaSessions.
             */
            @Json(name = "type")
            private final String type;
            @Json(name = "attributes")
            private final Attributes attributes;
            @Json(name = "relationships")
            private final Relationships relationships;

            public Data(int filesCount, String usecase, String reference, String objectId) {
                this.type = OfflineMediaSession.TYPE;
                this.attributes = new Attributes(filesCount,reference,objectId);
                this.relationships = new Relationships(usecase);
            }

            @Override
            @NonNull
            public String toString() {
                // Prints attributes and relationships but leaves out type, which is always TYPE.
                return new StringBuilder().append("{attributes:").append(attributes)
                        .append("relationships:").append(relationships)
                        .append('}').toString();
            }
        }

        public Request(int filesCount, String usecase, String reference, String objectId) {
            this.data = new Data(filesCount, usecase, reference, objectId);
        }

        @Override
        @NonNull
        public String toString() {
            return new StringBuilder().append("Request{data:").append(data).append('}').toString();
        }
    }

}
