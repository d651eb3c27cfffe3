/*
 * A background loop repeatedly pulls a frame from native code into a FrameCache and hands it to a
 * consumer. It has a pause/resume switch and a one-way teardown. A paused thread blocks on a
 * private lock until doResume sets isRunning and notifies, while a running thread calls
 * fetchAndDispatch back to back. Subclasses supply the fetch and the consumer lookup, one for
 * screenshare frames and one for participant video, and sleep briefly when no frame is available.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.util.OldLogger;

public abstract class FrameFetcherThread extends Thread {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);

    /**
     * Back-off in milliseconds after an empty fetch, which limits retries to about twenty per
     * second.
     */
    private static final int SLEEP_TIMEOUT = 50;

    private final Object lock = new Object();
    @NonNull public final Call call;
    @NonNull public final FrameCache cache;
    /**
     * Volatile because callers write it while the loop and subclasses read it. It starts false, so
     * a new thread waits until it is resumed.
     */
    public volatile boolean isRunning;
    private volatile boolean teardown;

    public FrameFetcherThread(@NonNull String name, @NonNull Call call, @NonNull FrameCache cache) {
        super(name);
        this.call = call;
        this.cache = cache;
        isRunning = false;
    }

    public void doPause() {
        log.d(new StringBuilder().append("doPause(").append(getName()).append(")").toString());
        // Pausing does not wake the thread. A fetch already in progress finishes, and the loop
        // blocks on its next pass.
        if (!isRunning) { return; }
        isRunning = false;
    }

    public void doResume() {
        log.d(new StringBuilder().append("doResume(").append(getName()).append(")").toString());
        if (isRunning) { return; }
        // The flag is set before the lock is taken, and the loop checks it inside the lock before
        // waiting. A racing resume is therefore either seen by that check or arrives as a notify
        // while the loop waits.
        isRunning = true;
        synchronized (lock) {
            lock.notify();
        }
    }

    @Override
    public void run() {
        while (!Thread.currentThread().isInterrupted()) {
            if (teardown) { return; }

            if (!isRunning) {
                try {
                    synchronized (lock) {
                        // After a wake-up the flag is not rechecked, so fetchAndDispatch may run
                        // once while still paused. The subclasses check isRunning after fetching
                        // and drop that frame.
                        if (!isRunning) { lock.wait(); }
                    }
                } catch (InterruptedException e) {
                    log.i(getName() + " interrupted [paused]");
                    break;
                }
            }
            try {
                fetchAndDispatch();
            } catch (InterruptedException e) {
                log.i(getName() + " interrupted [active]");
                break;
            }
        }
    }

    /**
     * Interrupting breaks a wait or sleep with InterruptedException. If it lands during a native
     * fetch, the loop exits at its next interrupted or teardown check.
     */
    public void teardown() {
        log.d(new StringBuilder().append("teardown(").append(getName()).append(")").toString());
        isRunning = false;
        teardown = true;
        interrupt();
    }

    public static OldLogger getLog() {
        return log;
    }

    public abstract void fetchAndDispatch() throws InterruptedException;

    public static class ScreenshareFrameFetcherThread extends FrameFetcherThread {
        public ScreenshareFrameFetcherThread(@NonNull Call call, @NonNull FrameCache cache) {
            super("ScreenshareFrameFetcherThread", call, cache);
            getLog().d("new ScreenshareFrameFetcherThread()");
            setPriority(Thread.MIN_PRIORITY);
            // The thread starts here but stays parked until doResume, since isRunning is initially
            // false.
            start();
        }

        @Override
        public void fetchAndDispatch() throws InterruptedException {
            Frame frame = Jni.nCallGetShareFrame(cache);

            // Checked after the fetch so that a frame fetched while a pause was requested is not
            // delivered.
            if (!isRunning) {
                getLog().i("Screenshare fetcher Thread is [paused]");
                return;
            }

            if (frame == null) {
                getLog().i("Fetched screenshare frame is [null]");
                Thread.sleep(SLEEP_TIMEOUT);
                return;
            }

            ScreenshareConsumer consumer = call.screenshare().consumer();
            if (consumer == null) {
                getLog().i("Fetched screenshare frame but [ScreenshareConsumer] is null");
                return;
            }

            if (!consumer.isStarted()) {
                getLog().w("Fetched screenshare frame but [ScreenshareConsumer] is not started");
                return;
            }

            consumer.onFrame(frame);
        }
    }

    public static class VideoFrameFetcherThread extends FrameFetcherThread {
        public VideoFrameFetcherThread(@NonNull Call call, @NonNull FrameCache cache) {
            super("VideoFrameFetcherThread", call, cache);
            getLog().d("new VideoFrameFetcherThread()");
            setPriority(Thread.NORM_PRIORITY);
            start();
        }

        @Override
        public void fetchAndDispatch() throws InterruptedException {
            Frame frame = Jni.nCallGetVideoFrame(cache);

            if (!isRunning) {
                getLog().i("Video fetcher Thread is [paused]");
                return;
            }

            if (frame == null) {
                getLog().i("Fetched video frame is [null]");
                Thread.sleep(SLEEP_TIMEOUT);
                return;
            }

            Participant participant;
            // In a conference, the frame's pid picks the target: MAIN_SPEAKER_PID maps to the
            // active speaker and any other pid to that participant. Outside a conference, every
            // frame goes to the call's participant.
            if (call.isConference()) {
                if (frame.pid == Frame.MAIN_SPEAKER_PID) {
                    participant = call.conference().activeSpeaker();
                } else {
                    participant = call.conference().participant(frame.pid);
                }
            } else {
                participant = call.participant();
            }

            if (participant == null) {
                getLog().w(new StringBuilder().append("Fetched video frame but [Participant ").append(frame.id).append("] is null").toString());
                return;
            }

            VideoConsumer consumer = participant.videoConsumer();
            if (consumer == null) {
                if (getLog().i()) {
                    getLog().i(new StringBuilder().append("Fetched video frame but [VideoConsumer of participant ").append(frame.id).append("] is null").toString());
                }
                return;
            }

            if (!participant.isSendingVideo()) {
                getLog().w(new StringBuilder().append("Fetched video frame but [Participant ").append(frame.id).append("] is not sending video -> dropping frame").toString());
                // drop the cached frame of this participant
                cache.remove(frame.id);
                return;
            }

            if (!consumer.isStarted()) {
                getLog().w(new StringBuilder().append("Fetched video frame but [").append(getClass().getName()).append("@").append(Integer.toHexString(hashCode())).append(" of participant ").append(frame.id).append("] is not started").toString());
                return;
            }

            consumer.onFrame(frame);
        }
    }

}
