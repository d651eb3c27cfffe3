/*
 * Decides for each call step whether conference recording applies and, when it does, drives
 * recording from Rtcc events. A conference reaching ACTIVE asks the agent to create a recording.
 * The creation callback then either starts the SDK conference recording at once or stores its
 * result on the step. A later recording event starts the agent recording, and a conference
 * reaching ENDED stops it. The no-op variant lets the step call onBind and onUnbind
 * unconditionally. The real variant only receives events between onBind and onUnbind, because that
 * is where it registers with Universal's event bus.
 */
package com.lanmezo.universal.scenario.steps;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.CreateRecordingCallback;
import com.lanmezo.universal.agent.Recording;
import com.lanmezo.universal.agent.StartRecordingCallback;
import com.lanmezo.universal.agent.StopRecordingCallback;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.model.Config;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;

import net.midanex.sdk.Call;
import net.midanex.sdk.RecordingModule;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.RecordingEvent;
import net.midanex.sdk.event.call.StatusEvent;

abstract class CallRecordingPlugin {

    /**
     * Returns the real plugin only when all of these hold: an agent exists with recording enabled,
     * the usecase defines recording, the config role is HOST, and a media type is set. A null
     * config or a missing recording block gives the no-op. For example, a GUEST session with
     * recording configured still gets the no-op.
     */
    @NonNull
    public static CallRecordingPlugin create(@NonNull CallStep step) {
        final Agent agent = Universal.agent().get();
        final boolean shouldRecord = agent != null && agent.recording();
        final Session session = step.session();
        final Config config = session.config();
        final Session.Role role = config != null ? config.role() : null;
        
        Usecase.Recording recording = session.usecase.recording();
        Usecase.Recording.Media media = recording != null ? recording.media() : null;

        if (recording != null && role == Session.Role.HOST && media != null && shouldRecord) {
            return new RealCallRecordingPlugin(step, media, recording.autoStart());
        } else {
            return new NoopCallRecordingPlugin();
        }
    }

    public abstract void onBind(@NonNull Scenario scenario);

    public abstract void onUnbind();

    public static class NoopCallRecordingPlugin extends CallRecordingPlugin {

        @Override
        public void onBind(@NonNull Scenario scenario) {
        }

        @Override
        public void onUnbind() {
        }
    }

    /**
     * The recording field stays null until creation succeeds while both the call and the step are
     * ACTIVE, and the event handlers check it before any start or stop.
     */
    public static class RealCallRecordingPlugin extends CallRecordingPlugin implements
            CreateRecordingCallback,
            StopRecordingCallback,
            StartRecordingCallback {
        private final boolean autoStart;

        @NonNull
        private final Usecase.Recording.Media media;
        @NonNull
        private final CallStep step;
        @Nullable
        private Recording recording;

        private RealCallRecordingPlugin(@NonNull CallStep step, @NonNull Usecase.Recording.Media media, boolean autostart) {
            this.step = step;
            this.media = media;
            this.autoStart = autostart;
        }

        @Event
        public void onCallStatusEvent(@NonNull StatusEvent event) {
            final Call call = event.call();
            // One-to-one calls are ignored, so only conference calls create or stop recordings;
            // ENDED before a recording exists does nothing.
            if (!call.isConference()) {
                return;
            }
            switch (event.status()) {
                case ACTIVE:
                    Universal.agent().createRecording(this.step.session(), this);
                    break;
                case ENDED:
                    if (recording != null) {
                        Universal.agent().stopRecording(recording, this, step.session().caseReportId());
                    }
                    break;
            }
        }

        @Event
        public void onRecordingEvent(@NonNull RecordingEvent event) {
            // Starts the agent-side recording the first time the SDK reports recording after
            // creation; the isStarted guard keeps repeated events from starting it again.
            if (this.recording != null && !recording.isStarted() && event.isRecording()) {
                Universal.agent().startRecording(recording, this, step.session().caseReportId());
            }
        }

        @Override
        public void onCreateRecordingSuccess(@NonNull CreateRecordingCallback.Success success) {
            // The result is dropped if the call is gone or no longer ACTIVE, or the step has left
            // ACTIVE, by the time creation answers.
            final Call call = Rtcc.instance().call().get();
            if (call == null || call.status() != Call.Status.ACTIVE || !this.step.is(Step.State.ACTIVE)) {
                return;
            }

            this.recording = success.recording();

            // The configured media maps to an SDK mode: AUDIO becomes AUDIO_ONLY and
            // AUDIO_AND_VIDEO keeps its name.
            RecordingModule.Mode mode = null;
            switch (media) {
                case AUDIO:
                    mode = RecordingModule.Mode.AUDIO_ONLY;
                    break;
                case AUDIO_AND_VIDEO:
                    mode = RecordingModule.Mode.AUDIO_AND_VIDEO;
                    break;
            }

            if (autoStart) {
                call.conference()
                        .recording()
                        .start("jwt://" + success.recording().id(), mode);
            } else {
                this.step.success = success;
                this.step.mode = mode;
            }
        }

        @Override
        public void onCreateRecordingError(@NonNull CreateRecordingCallback.Error error) {
        }

        @Override
        public void onStartRecordingSuccess(@NonNull StartRecordingCallback.Success success) {
        }

        @Override
        public void onStartRecordingError(@NonNull StartRecordingCallback.Error error) {
        }

        @Override
        public void onStopRecordingSuccess(@NonNull StopRecordingCallback.Success success) {
        }

        @Override
        public void onStopRecordingError(@NonNull StopRecordingCallback.Error error) {
        }

        @Override
        public void onBind(@NonNull Scenario scenario) {
            // Registering is what routes status and recording events to the @Event handlers above,
            // and onUnbind must undo it.
            Universal.register(this);
        }

        @Override
        public void onUnbind() {
            Universal.unregister(this);
        }
    }
}
