/*
 * Keeps one call party's id, key, the state flags the engine reports, and the consumer that shows
 * its video. The engine overwrites the flags through update. A consumer that is bound gets onBind,
 * and it gets onStart at once if the call's video module already reports receiving. After that,
 * updateConsumer starts or stops it as receiving changes. Releasing the consumer stops it if it
 * was started and then unbinds it. teardown does that release and drops the call, so a consumer
 * bound afterwards is no longer started on bind.
 */
package net.midanex.sdk;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.util.OldLogger;

/**
 * A party of the call: the remote side of a one-to-one call, or a conference member built by the
 * native side. Holds the consumer that shows its video.
 */
@Keep
public class Participant {

    /**
     * Participant controls sent to the engine.
     */
    public static final int CONTROL_MUTE = 0x01;
    public static final int CONTROL_UNMUTE = 0x02;

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    private final int id;
    @Nullable
    private final String key;
    @Nullable
    private Call call;
    @Nullable
    private VideoConsumer videoConsumer;
    private boolean isDeafened;
    private boolean isMuted;
    private boolean isAdmin;
    /**
     * Starts true, so a new participant reports video as sent until the first update says
     * otherwise.
     */
    private boolean isSendingVideo = true;
    private boolean isTalking;
    private boolean isLocked;

    @Keep
    public Participant(int id, @Nullable String key) {
        this.id = id;
        this.key = key;
    }

    @NonNull
    public static Participant createRemote(@NonNull Rtcc rtcc, @NonNull Call call, @Nullable String key) {
        // A remote party always gets id 0, so mute on it sends the control for participant id 0.
        Participant participant = new Participant(0, key);
        participant.bind(call);
        return participant;
    }

    void bind(@NonNull Call call) {
        this.call = call;
    }

    public int id() {
        return id;
    }

    @Nullable
    public String key() {
        return key;
    }

    public boolean isDeafened() {
        return isDeafened;
    }

    public boolean isMuted() {
        return isMuted;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isSendingVideo() {
        return isSendingVideo;
    }

    public boolean isTalking() {
        return isTalking;
    }

    public boolean isLocked() {
        return isLocked;
    }

    /**
     * Overwrites all six flags in one call, so a caller must pass every current value, not only
     * the changed one.
     */
    void update(boolean isDeafened, boolean isMuted, boolean isAdmin, boolean isSendingVideo, boolean isTalking, boolean isLocked) {
        this.isDeafened = isDeafened;
        this.isMuted = isMuted;
        this.isAdmin = isAdmin;
        this.isSendingVideo = isSendingVideo;
        this.isTalking = isTalking;
        this.isLocked = isLocked;
    }

    /**
     * Asks the conference to mute or unmute this participant.
     */
    public void mute(boolean mute) {
        log.d("participant(%d).mute(%b)", id, mute);
        // The local flag changes before the engine answers, and the next update from the engine
        // overwrites it either way.
        isMuted = mute;
        Jni.nSendParticipantControl(id, mute ? CONTROL_MUTE : CONTROL_UNMUTE);
    }

    @Nullable
    public VideoConsumer videoConsumer() {
        return videoConsumer;
    }

    /**
     * Binds the consumer in place of the previous one; it starts at once when video is received.
     */
    public void videoConsumer(@Nullable VideoConsumer consumer) {
        // Passing the consumer already bound does nothing, so it is not unbound and bound again.
        if (consumer == videoConsumer) return;
        // The old consumer is stopped and unbound before the new one gets onBind; passing null
        // ends here with nothing bound.
        releaseVideoConsumer();
        if (consumer == null) return;
        videoConsumer = consumer;
        consumer.onBind(this);
        Call call = this.call;
        // The call is read once into a local, so a teardown that nulls the field between the check
        // and the use cannot cause a null dereference.
        if (call != null && call.video().isReceiving()) consumer.onStart();
    }

    public void releaseVideoConsumer() {
        VideoConsumer consumer = videoConsumer;
        if (consumer == null) return;
        // The field is cleared before the callbacks, so videoConsumer() already returns null while
        // onStop and onUnbind run, and a nested release returns early.
        videoConsumer = null;
        if (consumer.isStarted()) consumer.onStop();
        consumer.onUnbind();
    }

    void updateConsumer(boolean receiving) {
        VideoConsumer consumer = videoConsumer;
        if (consumer == null) return;
        // Acts only on a transition: it starts a consumer that is not started and stops one that
        // is, so repeated calls with the same value do nothing.
        if (receiving && !consumer.isStarted()) consumer.onStart();
        else if (!receiving && consumer.isStarted()) consumer.onStop();
    }

    public void teardown() {
        releaseVideoConsumer();
        call = null;
    }

    @NonNull
    @Override
    public String toString() {
        return "Participant{id=" + id + ", key='" + key + "', muted=" + isMuted + ", admin=" + isAdmin + ", video=" + isSendingVideo + '}';
    }
}
