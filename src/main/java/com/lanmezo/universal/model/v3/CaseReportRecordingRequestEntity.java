/*
 * Builds the JSON:API body for reporting a recording event. createRequest wraps the event string
 * in Attributes, then in Data with the case report id and the fixed type, so the serialized shape
 * is data.type, data.id and data.attributes.recording.
 */
package com.lanmezo.universal.model.v3;

import androidx.annotation.NonNull;

/**
 * JSON:API body that reports a recording event (started, ended) on a case report.
 */
public class CaseReportRecordingRequestEntity {
    public final Data data;

    public CaseReportRecordingRequestEntity(Data data) {
        this.data = data;
    }

    @NonNull
    public static CaseReportRecordingRequestEntity createRequest(String caseReportId, String event) {
        return new CaseReportRecordingRequestEntity(new Data(caseReportId, new Attributes(event)));
    }

    public static class Data {
        /**
         * Every instance has this fixed type, because the resource is always a case report.
         */
        public final String type = "case-reports";
        public final String id;
        public final Attributes attributes;

        public Data(String id, Attributes attributes) {
            this.id = id;
            this.attributes = attributes;
        }
    }

    public static class Attributes {
        public final String recording;

        public Attributes(String recording) {
            this.recording = recording;
        }
    }
}
