/*
 * Keeps one logger per tag in a static table, so repeated get calls share the same level and
 * listeners. Each logging method compares the logger's level with the android Log priority before
 * formatting, so a filtered message costs no String.format. setLevels changes the default and
 * every existing logger together.
 */
package net.midanex.sdk.util;

import android.util.Log;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Named loggers on android Log, one per tag, with a level (android Log priority) and listeners
 * told when it changes.
 */
public final class OldLogger {

    /**
     * The engine's own loggers.
     */
    public enum Internal {
        ENGINE, NATIVE, CALL, ACD, CACHE, FRAME_FETCHER, DATA_CHANNEL, AUDIO, MEETING_POINT, USER
    }

    public interface Listener {
        void onLoggerLevelChanged(@NonNull OldLogger logger, int level);
    }

    /**
     * Guarded by its own monitor in get and setLevels.
     */
    private static final Map<String, OldLogger> loggers = new HashMap<>();
    /** The level of the loggers made from now on. */
    private static volatile int defaultLevel = Log.INFO;

    @NonNull
    public static OldLogger get(@NonNull String tag) {
        synchronized (loggers) {
            OldLogger logger = loggers.get(tag);
            if (logger == null) {
                logger = new OldLogger(tag);
                loggers.put(tag, logger);
            }
            return logger;
        }
    }

    @NonNull
    public static OldLogger get(@NonNull Internal internal) {
        // Internal.CALL maps to the tag "RTCC_CALL", which is the same logger as get("RTCC_CALL").
        return get("RTCC_" + internal.name());
    }

    private final String tag;
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Copied from defaultLevel when the logger is made, inside get's lock. Volatile, so a level
     * set on one thread is seen on others.
     */
    private volatile int level = defaultLevel;

    /** Sets the level of every logger, those made later too. */
    public static void setLevels(int level) {
        synchronized (loggers) {
            // Runs under the same lock as get, so a logger created at the same moment either reads
            // the new default or is already in the table when this loop reaches it. Listeners are
            // called while that lock is held.
            defaultLevel = level;
            for (OldLogger logger : loggers.values()) logger.setLevel(level);
        }
    }

    private OldLogger(String tag) {
        this.tag = tag;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
        List<Listener> copy;
        synchronized (listeners) {
            // Listeners run on a snapshot outside this lock, so a listener may add another without
            // a ConcurrentModificationException. A listener added meanwhile is not told of this
            // change.
            copy = new ArrayList<>(listeners);
        }
        for (Listener listener : copy) listener.onLoggerLevelChanged(this, level);
    }

    public void addListener(@NonNull Listener listener) {
        synchronized (listeners) {
            listeners.add(listener);
        }
    }

    /**
     * Lower priorities are more verbose, so at INFO d() is false and i() is true.
     */
    public boolean d() {
        return level <= Log.DEBUG;
    }

    public boolean i() {
        return level <= Log.INFO;
    }

    public void trace(String format, Object... args) {
        if (level <= Log.VERBOSE) Log.v(tag, format(format, args));
    }

    public void d(String format, Object... args) {
        if (d()) Log.d(tag, format(format, args));
    }

    public void i(String format, Object... args) {
        if (i()) Log.i(tag, format(format, args));
    }

    public void w(String format, Object... args) {
        if (level <= Log.WARN) Log.w(tag, format(format, args));
    }

    public void e(String format, Object... args) {
        if (level <= Log.ERROR) Log.e(tag, format(format, args));
    }

    public void e(Throwable throwable) {
        if (level <= Log.ERROR) Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }

    private static String format(String format, Object... args) {
        // With no arguments the format is printed as is, so a literal % is not parsed; a null
        // format prints "null".
        if (args == null || args.length == 0) return String.valueOf(format);
        return String.format(Locale.US, format, args);
    }
}
