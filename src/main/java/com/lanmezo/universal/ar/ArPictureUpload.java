/*
 * Builds the request body for a picture upload. The Builder compresses a bitmap to JPEG, encodes
 * it as Base64 text, and pairs it with a case id plus optional coordinates and measures in
 * Attributes. Moshi annotations map each field to its JSON key. type() and id() satisfy
 * JsonApi.Included, so the object can be wrapped by JsonApi. The type is fixed as upload-pictures
 * and the origin as measure.
 */
package com.lanmezo.universal.ar;

import android.graphics.Bitmap;
import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.JsonApi;
import com.squareup.moshi.Json;

import java.io.ByteArrayOutputStream;

public class ArPictureUpload implements JsonApi.Included {
    @Json(name = "attributes")
    public final Attributes attributes;
    @Json(name = "id")
    public final String id;
    @Json(name = "type")
    public final String type;

    /**
     * Sets the type to the same constant that type() returns, so the serialized field and the
     * interface method agree.
     */
    private ArPictureUpload(String id, Attributes attributes) {
        this.type = "upload-pictures";
        this.id = id;
        this.attributes = attributes;
    }

    public ArPictureUpload(String id, Attributes attributes, ArMarker marker) {
        this(null, attributes);
    }

    @Override // com.lanmezo.universal.api.JsonApi.Included
    @NonNull
    public String type() {
        return "upload-pictures";
    }

    @Override // com.lanmezo.universal.api.JsonApi.Included
    @NonNull
    public String id() {
        return this.id;
    }

    public static class Builder {
        @Nullable
        private Double lat;
        @Nullable
        private Double lng;
        @Nullable
        private ArPosition[] measures;
        @NonNull
        private final String caseReportId;
        @NonNull
        private final String base64;

        /**
         * The picture is compressed and encoded here, so the bitmap is read once and later changes
         * to it do not reach the upload.
         */
        public Builder(@NonNull String caseReportId, @NonNull Bitmap bitmap) {
            this.caseReportId = caseReportId;
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            // Compresses to JPEG at quality 90 on the 0 to 100 scale, so any alpha channel is not
            // kept.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, bos);
            this.base64 = Base64.encodeToString(bos.toByteArray(), 0);
        }

        /**
         * Sets both coordinates in one call, so they are either both present or both left null.
         */
        public Builder latLng(@NonNull Double lat, @NonNull Double lng) {
            this.lat = lat;
            this.lng = lng;
            return this;
        }

        public Builder measures(@Nullable ArPosition[] measures) {
            this.measures = measures;
            return this;
        }

        /**
         * Can be called more than once. Each call builds new Attributes and an upload with a null
         * id from the same encoded picture.
         */
        public ArPictureUpload build() {
            Attributes attributes = new Attributes(this.base64, this.caseReportId, this.lat, this.lng, this.measures);
            return new ArPictureUpload(null, attributes, null);
        }
    }

    public static class Attributes {
        @Json(name = "content")
        public final String base64;
        @Json(name = "case-id")
        public final String caseReportId;
        @Json(name = "latitude")
        @Nullable
        public final Double lat;
        @Json(name = "longitude")
        @Nullable
        public final Double lng;
        @Json(name = "measures")
        @Nullable
        public final ArPosition[] measures;
        @Json(name = "origin")
        public final String origin;

        public Attributes(@NonNull String base64, @NonNull String caseReportId, @Nullable Double lat, @Nullable Double lng, @Nullable ArPosition[] measures) {
            this.origin = "measure";
            this.base64 = base64;
            this.caseReportId = caseReportId;
            this.lat = lat;
            this.lng = lng;
            this.measures = measures;
        }
    }
}
