package com.lanmezo.universal.model;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.session.Reference;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.agent.Agent;
import com.lanmezo.universal.agent.Usecase;
import com.lanmezo.universal.api.Environment;
import com.lanmezo.universal.fcm.messages.GuestReady;
import com.lanmezo.universal.internal.model.RemoteState;
import com.lanmezo.universal.scenario.Step;

/**
 * The working session of a scenario: its config, its usecase, the call screen's parameters and
 * the remote party's state.
 */
public class Session {
    public enum Role {
        HOST, GUEST, ATTENDEE
    }

    @NonNull
    public final Config config;
    @NonNull
    public final Usecase usecase;
    @NonNull
    public final CallParameters parameters = new CallParameters();
    @NonNull
    public final RemoteState remoteState = new RemoteState();
    @Nullable
    public final String rtccJwt;
    @Nullable
    private final String annotationsUrl;
    @Nullable
    private final String mpi;

    /**
     * Guest or attendee session, from the reference of the link.
     */
    public Session(@NonNull Config config, @NonNull Reference reference) {
        this.config = config;
        config.role(reference.useCase.userRole == Reference.UserRole.Attendee.INSTANCE ? Role.ATTENDEE : Role.GUEST);
        config.authorizationToken = reference.authorizationToken;
        this.usecase = Usecase.from(reference, config);
        this.rtccJwt = reference.provider.rtccJwtAuth;
        this.annotationsUrl = reference.provider.annotationUrl;
        this.mpi = reference.useCase.rtccMpi;
        this.parameters.allowUsbCamera = usecase.isUsbCameraAllowed(config);
    }

    /**
     * Host session, from the usecase the agent fetched for a guest-ready message.
     */
    public Session(@NonNull Config config, @NonNull Usecase usecase) {
        this.config = config;
        this.usecase = usecase;
        final GuestReady ready = config.guestReady();
        final Agent agent = Universal.agent().get();
        if (agent != null) {
            config.environment(agent.environment()).appId(agent.appId()).hap(agent.hap()).deadPartyTimeout(agent.deadPartyTimeout());
        }
        if (ready != null) {
            config.caseReportId(ready.caseReportId());
        }
        // The case's reference is the one its code was created with.
        if (config.code() != null) {
            config.reference(config.code().reference);
        }
        this.rtccJwt = ready != null ? ready.getRtccJwtAuth() : null;
        this.annotationsUrl = agent != null ? agent.annotationsUrl() : null;
        this.mpi = null;
        this.parameters.allowUsbCamera = usecase.isUsbCameraAllowed(config);
    }

    /**
     * @return the session of the scenario's current step, or null.
     */
    @Nullable
    public static Session get() {
        if (Universal.instance() == null) {
            return null;
        }
        final Step step = Universal.scenario().step();
        return step instanceof Step.WithSession ? ((Step.WithSession) step).session() : null;
    }

    @NonNull
    public Config config() {
        return config;
    }

    /**
     * @return the URL of the advanced annotations settings.
     */
    @Nullable
    public String annotationsUrl() {
        return annotationsUrl;
    }

    /**
     * @return the meeting point an attendee joins.
     */
    @Nullable
    public String mpi() {
        return mpi;
    }

    public String appId() {
        return config.appId();
    }

    public String caseReportId() {
        return config.caseReportId();
    }

    @NonNull
    public Environment environment() {
        return config.environment();
    }

    public String hap() {
        return config.hap();
    }

    public String reference() {
        return config.reference();
    }

    public String uid() {
        return config.uid();
    }

    @Nullable
    public String rtccToken() {
        return config.guestReady() != null ? config.guestReady().rtccToken() : null;
    }

    @NonNull
    @Override
    public String toString() {
        return "Session{config=" + config + ", usecase=" + usecase.id + '}';
    }
}
