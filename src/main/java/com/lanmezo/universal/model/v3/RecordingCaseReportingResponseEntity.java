package com.lanmezo.universal.model.v3;

/**
 * JSON:API answer to a recording event report: the case report it updated.
 */
public class RecordingCaseReportingResponseEntity {
    public Data data;

    public static class Data {
        public String type;
        public String id;
    }
}
