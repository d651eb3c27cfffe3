/*
 * Pairs a video fetch thread with a screenshare fetch thread, each filling its own FrameCache of
 * five or one frames. Start and stop calls resume or pause a thread, and they all do nothing once
 * teardown has run.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

import net.midanex.sdk.util.OldLogger;

@SuppressWarnings("unused")
public final class FrameFetcher {
    private static final OldLogger log = OldLogger.get(OldLogger.Internal.FRAME_FETCHER);
    private static final int SCREENSHARE_CACHE_SIZE = 1;
    private static final int VIDEO_CACHE_SIZE = 5;

    @NonNull private final FrameFetcherThread.VideoFrameFetcherThread play;

    @NonNull
    public final FrameCache videoFrameCache = new FrameCache(VIDEO_CACHE_SIZE);
    @NonNull
    public final FrameCache screenshareFrameCache = new FrameCache(SCREENSHARE_CACHE_SIZE);

    @NonNull private final FrameFetcherThread.ScreenshareFrameFetcherThread share;

    /**
     * Volatile so that start and stop calls made on other threads see teardown at once.
     */
    private volatile boolean isTeardown;

    /**
     * Field initializers run before this body, so both caches already exist when the threads
     * receive them. Each thread starts in its own constructor.
     */
    public FrameFetcher(@NonNull Call call) {
        play = new FrameFetcherThread.VideoFrameFetcherThread(call, videoFrameCache);
        share = new FrameFetcherThread.ScreenshareFrameFetcherThread(call, screenshareFrameCache);
    }

    private boolean ensureNotTeardown() {
        if (isTeardown) {
            log.i("FrameFetcher must not be [teardown]");
            return false;
        }
        return true;
    }

    public void startShare() {
        if (!ensureNotTeardown()) return;
        share.doResume();
    }

    public void startVideo() {
        if (!ensureNotTeardown()) return;
        play.doResume();
    }

    public void stopShare() {
        if (!ensureNotTeardown()) return;
        share.doPause();
    }

    public void stopVideo() {
        if (!ensureNotTeardown()) return;
        play.doPause();
    }

    /**
     * Teardown is one-way. The flag is set first so later start or stop calls are ignored, then
     * both threads are signalled to stop and waited for, so no fetch or dispatch still uses a
     * bitmap when the caches recycle them.
     */
    public void teardown() {
        isTeardown = true;
        play.teardown();
        share.teardown();
        try {
            play.join();
            share.join();
        } catch (InterruptedException e) {
            // Restores the interrupt flag. The caches are still torn down even if waiting was cut
            // short.
            Thread.currentThread().interrupt();
        }
        videoFrameCache.teardown();
        screenshareFrameCache.teardown();
    }

}
