/*
 * Keeps one instance per call, created on the first request and registered on the engine bus. When
 * the call's ENDED status arrives, the instance unregisters and leaves the map. Outgoing and
 * incoming messages go into one history guarded by the instance lock, and readers get a copy. The
 * pending draft is a plain field outside that lock.
 */
package com.lanmezo.universal.internal.messaging;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The chat of a call, shared by the call screen and the messages dialog: text sent out of band to
 * the remote parties, and the out-of-band text that they send while the call is active, posted on
 * the engine's bus as {@link Message.Incoming}. Kept until the call ends.
 */
public final class Messaging {
    /**
     * Guarded by the class lock, which both the static factory and the end-of-call handler take.
     */
    private static final Map<Call, Messaging> BY_CALL = new WeakHashMap<>();

    /** The call's own markers ("@ACD@INFO", "@DIRECT_REQUEST@", "SIPOK@@"...) are no chat. */
    private static final String MARKER = "@";
    /**
     * Checked separately because this marker does not begin with the "@" prefix.
     */
    private static final String SIP_OK = "SIPOK@@";

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Call call;
    private final List<Message> messages = new ArrayList<>();
    @Nullable
    private String pending;

    private Messaging(@NonNull Rtcc rtcc, @NonNull Call call) {
        this.rtcc = rtcc;
        this.call = call;
        rtcc.bus().register(this);
    }

    @NonNull
    public static synchronized Messaging from(@NonNull Rtcc rtcc, @NonNull Call call) {
        Messaging messaging = BY_CALL.get(call);
        if (messaging == null) {
            messaging = new Messaging(rtcc, call);
            BY_CALL.put(call, messaging);
        }
        return messaging;
    }

    @NonNull
    public synchronized List<Message> get() {
        return new ArrayList<>(messages);
    }

    @Nullable
    public String getPendingMessage() {
        return pending;
    }

    public void setPending(@Nullable String pending) {
        this.pending = pending;
    }

    /**
     * Sends the text to the call's remote party, or to every other participant of a conference.
     */
    @NonNull
    public Message.Outgoing send(@NonNull String text, @Nullable Session session) {
        final List<String> uids = new ArrayList<>();
        if (call.isConference()) {
            final Participant myself = call.conference().myself();
            for (Participant participant : call.conference().participants()) {
                // Skips participants without a key and, when myself is known, the local
                // participant by id; if myself is null, every keyed participant gets the text.
                if (participant.key() != null && (myself == null || participant.id() != myself.id())) {
                    uids.add(participant.key());
                }
            }
        } else if (call.participant() != null && call.participant().key() != null) {
            uids.add(call.participant().key());
        }
        // With no recipients nothing is sent and the message is stored as failed; getBytes uses
        // the default charset, the same one that decodes incoming payloads.
        final boolean sent = !uids.isEmpty() && rtcc.dataChannel().send(text.getBytes(), 0, uids.toArray(new String[0]));
        final Message.Outgoing message = Message.newOutgoingMessage()
                .content(text)
                .uid(session != null ? session.uid() : null)
                .role(session != null ? session.config.role().name().toLowerCase(Locale.ROOT) : "")
                .success(sent)
                .build();
        // Recorded whether or not the send succeeded; the success flag tells which.
        synchronized (this) {
            messages.add(message);
        }
        return message;
    }

    @Event
    public void onDataChannelOutOfBandEvent(@NonNull DataChannelOutOfBandEvent event) {
        final byte[] payload = event.payload();
        // Out-of-band data that arrives while this call is not ACTIVE is dropped.
        if (payload == null || call.status() != Call.Status.ACTIVE) {
            return;
        }
        final String text = new String(payload);
        if (text.isEmpty() || text.startsWith(MARKER) || text.startsWith(SIP_OK)) {
            return;
        }
        final Message.Incoming message = Message.newIncomingMessage()
                .content(text)
                .uid(event.uid())
                .role("")
                .build();
        synchronized (this) {
            messages.add(message);
        }
        // Posted after it is stored, so a subscriber that calls get() on receipt already sees it.
        rtcc.bus().post(message);
    }

    @Event
    public void onCallStatusEvent(@NonNull StatusEvent event) {
        // Compares by identity, so only the exact Call object this instance was made for ends it.
        if (event.call() == call && event.status() == Call.Status.ENDED) {
            rtcc.bus().unregister(this);
            synchronized (Messaging.class) {
                BY_CALL.remove(call);
            }
        }
    }
}
