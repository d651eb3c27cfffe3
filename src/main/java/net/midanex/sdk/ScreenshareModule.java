/*
 * Follows one call's screen share in both directions. start and stop only ask the engine through
 * the call's native control. The engine's answers arrive in handleStartStop, which sets isSending
 * or isReceiving, starts or stops the bound producer, consumer and frame fetcher, and posts a
 * ScreenshareEvent. updateReceivingStatus changes the receiving flag alone. After teardown the
 * latch blocks new bindings, requests and engine updates.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import net.midanex.sdk.event.call.ScreenshareEvent;
import net.midanex.sdk.util.OldLogger;

/**
 * The call's screen share: asks the engine to start or stop sharing, follows what the engine
 * reports as sent and received, and drives the bound producer and consumer.
 */
public class ScreenshareModule {

    public enum Profile {
        HD_720(1280, 720), HD_1080(1920, 1080);

        public final int width;
        public final int height;

        Profile(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CALL);

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Call call;
    @NonNull
    private final FrameFetcher frameFetcher;
    @Nullable
    private ScreenshareProducer producer;
    @Nullable
    private ScreenshareConsumer consumer;
    private volatile boolean isSending;
    /**
     * Can be set by updateReceivingStatus without the fetcher, so it may differ from isFetching.
     */
    private volatile boolean isReceiving;
    private volatile boolean isTeardown;
    /**
     * Whether the frame fetcher is pulling share frames, kept apart from isReceiving so the
     * fetcher is started and stopped only once.
     */
    private volatile boolean isFetching;

    public ScreenshareModule(@NonNull Rtcc rtcc, @NonNull Call call, @NonNull FrameFetcher frameFetcher) {
        this.rtcc = rtcc;
        this.call = call;
        this.frameFetcher = frameFetcher;
    }

    @Nullable
    public ScreenshareProducer producer() {
        return producer;
    }

    public void producer(@Nullable ScreenshareProducer producer) {
        // After teardown no producer can be bound, and the producer already bound is left as it
        // is.
        if (isTeardown || producer == this.producer) return;
        releaseProducer();
        if (producer == null) return;
        this.producer = producer;
        // The producer gets the call's share sink, whose push refuses pictures unless this module
        // reports sending.
        producer.onBind(call, call.screenshareSink);
        if (isSending) producer.onStart();
    }

    public void releaseProducer() {
        ScreenshareProducer producer = this.producer;
        if (producer == null) return;
        this.producer = null;
        // A producer has no isStarted, so the sending flag decides the stop: one bound while
        // sending was started either on bind or by handleStartStop.
        if (isSending) producer.onStop();
        producer.onUnbind();
    }

    @Nullable
    public ScreenshareConsumer consumer() {
        return consumer;
    }

    public void consumer(@Nullable ScreenshareConsumer consumer) {
        if (isTeardown || consumer == this.consumer) return;
        releaseConsumer();
        if (consumer == null) return;
        this.consumer = consumer;
        consumer.onBind(call);
        if (isReceiving) consumer.onStart();
    }

    public void releaseConsumer() {
        ScreenshareConsumer consumer = this.consumer;
        if (consumer == null) return;
        this.consumer = null;
        if (consumer.isStarted()) consumer.onStop();
        consumer.onUnbind();
    }

    public void start() {
        log.d("screenshare.start()");
        if (!isTeardown) call.nativeInterface.control(Call.Control.STARTSHARE, call.id);
    }

    public void stop() {
        log.d("screenshare.stop()");
        if (!isTeardown) call.nativeInterface.control(Call.Control.STOPSHARE, call.id);
    }

    public boolean isSending() {
        return isSending;
    }

    public boolean isReceiving() {
        return isReceiving;
    }

    /**
     * Marks the share as received or not, as pictures received out of the media stream do, and
     * tells listeners on a change.
     */
    public void updateReceivingStatus(boolean receiving) {
        // Only the flag and the event change; the fetcher and the consumer are left alone.
        if (isTeardown || isReceiving == receiving) return;
        isReceiving = receiving;
        rtcc.bus().post(new ScreenshareEvent(call, isSending, isReceiving));
    }

    /**
     * Direction 0 is the outgoing share, 1 the incoming one.
     */
    public void handleStartStop(boolean start, int direction) {
        if (isTeardown) return;
        if (direction == 0) {
            if (isSending == start) return;
            isSending = start;
            ScreenshareProducer producer = this.producer;
            if (producer != null) {
                if (start) producer.onStart();
                else producer.onStop();
            }
        } else {
            // Returns only when both flags already match. For example, after
            // updateReceivingStatus(true) an engine start still finds isFetching false and starts
            // the fetcher.
            if (isReceiving == start && isFetching == start) return;
            isReceiving = start;
            if (isFetching != start) {
                isFetching = start;
                if (start) frameFetcher.startShare();
                else frameFetcher.stopShare();
            }
            ScreenshareConsumer consumer = this.consumer;
            // Checks the consumer's own state, so a consumer that is already started is not
            // started twice.
            if (consumer != null && consumer.isStarted() != start) {
                if (start) consumer.onStart();
                else consumer.onStop();
            }
        }
        // Posted after any change in either direction, carrying both current flags.
        rtcc.bus().post(new ScreenshareEvent(call, isSending, isReceiving));
    }

    public void teardown() {
        releaseProducer();
        releaseConsumer();
        // The releases run before the latch because the release methods do not check it; the flags
        // are cleared without posting an event.
        isTeardown = true;
        isSending = false;
        isReceiving = false;
    }
}
