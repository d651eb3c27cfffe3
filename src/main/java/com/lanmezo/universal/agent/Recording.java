/*
 * Builds the recordings resource sent to the server and reads it back from the answer. The create
 * method fills the attribute reference from the session and links a case report, a usecase and, if
 * given, a product. The id stays null until an answer supplies one, and isStarted reports the
 * server's started flag.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

/**
 * A JSON:API "recordings" resource: created for a call's case report, its id names the recording
 * given to the conference ("jwt://" + id).
 */
public class Recording implements JsonApi.Included {
    public static final String TYPE = "recordings";

    public static class Attributes {
        @Json(name = "reference")
        public final String reference;
        @Json(name = "started")
        public boolean started;

        public Attributes(String reference) {
            this.reference = reference;
        }
    }

    public static class Relationships {
        @Json(name = "case-report")
        public final JsonApi.Wrapper<JsonApi.Linkage> caseReport;
        @Json(name = "usecase")
        public final JsonApi.Wrapper<JsonApi.Linkage> usecase;
        @Json(name = "product")
        public final JsonApi.Wrapper<JsonApi.Linkage> product;

        public Relationships(String caseReportId, String usecaseId, String productId) {
            this.caseReport = JsonApi.wrap(JsonApi.Linkage.of(caseReportId, "case-reports"));
            this.usecase = JsonApi.wrap(JsonApi.Linkage.of(usecaseId, "usecases"));
            // When productId is null no product linkage is built, so the field stays null. The
            // case-report and usecase linkages are always wrapped, even around a null id.
            this.product = productId == null ? null : JsonApi.wrap(JsonApi.Linkage.of(productId, "products"));
        }
    }

    @Json(name = "id")
    public String id;
    @Json(name = "type")
    public String type = TYPE;
    @Json(name = "attributes")
    public Attributes attributes;
    @Json(name = "relationships")
    public Relationships relationships;

    /**
     * Private, so callers go through create. The id is left null and type keeps TYPE.
     */
    private Recording(Attributes attributes, Relationships relationships) {
        this.attributes = attributes;
        this.relationships = relationships;
    }

    @NonNull
    public static Recording create(@NonNull Session session, String caseReportId, String usecaseId,
                                   @Nullable String productId) {
        // The started attribute keeps its default false in a newly built recording.
        return new Recording(new Attributes(session.reference()),
                new Relationships(caseReportId, usecaseId, productId));
    }

    @NonNull
    @Override
    public String id() {
        return id;
    }

    @NonNull
    @Override
    public String type() {
        return type;
    }

    public boolean isStarted() {
        // Gives false, not an exception, when an answer carries no attributes.
        return attributes != null && attributes.started;
    }
}
