/*
 * Keeps reusable Frame objects keyed by id, with at most maxSize entries because LruCache counts
 * each entry as one by default. acquire returns a frame whose bitmap has the requested size,
 * creating or resizing as needed, and remembers the key for lastFrame. Removal, replacement,
 * eviction and teardown all recycle the outgoing frame's bitmap.
 */
package net.midanex.sdk;

import android.util.LruCache;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import net.midanex.sdk.util.OldLogger;

// NOTE: This class is used from native code!!!
// DO NOT refactor class name nor method signatures!!!
@Keep
public class FrameCache extends LruCache<Integer, Frame> {

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.CACHE);

    @Nullable private Integer lastKey;

    public FrameCache(int maxSize) {
        super(maxSize);
    }

    @Keep // called by native/JNI
    public synchronized Frame acquire(int key, int width, int height) {
        // NOTE: native side sends "main-speaker" as 4096 -> stored as MAIN_SPEAKER_PID
        if (key == 4096) { key = Frame.MAIN_SPEAKER_PID; }

        Frame frame;
        lastKey = key;
        if ((frame = get(key)) == null) {
            frame = Frame.create(key, width, height);
            log.d(frame + " created");
            put(key, frame);
            return frame;
        }

        // An existing frame keeps its object but gets a new bitmap when either dimension differs,
        // for example when 640x480 is cached and 1280x720 is requested.
        if (frame.bitmap.getWidth() != width || frame.bitmap.getHeight() != height) {
            frame.resizeBitmap(width, height);
            log.d(frame + " resized");
        }
        return frame;
    }

    private synchronized String dump() {
        return toString() + " size: " + size();
    }

    @Nullable
    public Frame lastFrame() {
        // Reading the field once keeps a concurrent teardown from nulling it between the check and
        // the lookup.
        Integer key = lastKey;
        return key != null ? get(key) : null;
    }

    public synchronized void teardown() {
        log.d("teardown()");
        this.evictAll();
        this.lastKey = null;
        log.d(dump());
    }

    @Override
    public void entryRemoved(boolean evicted, Integer key, Frame oldValue, Frame newValue) {
        super.entryRemoved(evicted, key, oldValue, newValue);
        if (newValue != null) {
            if (log.d()) log.d("%s replaced by %s", String.valueOf(oldValue), String.valueOf(newValue));
        } else {
            if (log.d()) log.d("%s removed", String.valueOf(oldValue));
        }
        // Because the bitmap is recycled here, a frame taken from the cache must not be drawn
        // after it leaves the cache.
        oldValue.bitmap.recycle();
    }
}
