/*
 * Callback pair for starting a recording, typed on the case-reporting response entity. Both
 * Success and Error carry the Recording involved, which may be null. An Error can also be built
 * from the recording alone, with no holder.
 */
package com.lanmezo.universal.agent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.api.ApiCallback;
import com.lanmezo.universal.model.v3.RecordingCaseReportingResponseEntity;

public interface StartRecordingCallback {

    void onStartRecordingSuccess(@NonNull Success success);

    void onStartRecordingError(@NonNull Error error);

    class Success extends ApiCallback<RecordingCaseReportingResponseEntity> {
        @Nullable
        public final Recording recording;

        public Success(@NonNull Holder<RecordingCaseReportingResponseEntity> holder, @Nullable Recording recording) {
            super(holder);
            this.recording = recording;
        }
    }

    class Error extends ApiCallback<RecordingCaseReportingResponseEntity> {
        @Nullable
        public final Recording recording;

        /**
         * Used when there is no response to hold, yet the caller still learns which recording
         * could not be started.
         */
        public Error(@NonNull Recording recording) {
            this.recording = recording;
        }

        public Error(@NonNull Holder<RecordingCaseReportingResponseEntity> holder, @Nullable Recording recording) {
            super(holder);
            this.recording = recording;
        }
    }
}
