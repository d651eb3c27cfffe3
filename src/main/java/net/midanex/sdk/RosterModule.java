/*
 * Passes roster additions and removals of uids to a Native implementation and returns its boolean
 * answer unchanged. Native.JNI is the implementation that calls Jni directly, but the constructor
 * accepts any implementation. Nothing is stored on the Java side.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;

/**
 * The user's roster on the server: the uids whose presence the user follows.
 */
public class RosterModule {

    /**
     * The seam between this module and the engine; JNI forwards each call to the matching Jni
     * method.
     */
    public interface Native {
        Native JNI = new Native() {
            @Override
            public boolean add(@NonNull String... uids) {
                return Jni.nRosterAdd(uids);
            }

            @Override
            public boolean remove(@NonNull String... uids) {
                return Jni.nRosterRemove(uids);
            }
        };

        boolean add(@NonNull String... uids);

        boolean remove(@NonNull String... uids);
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;

    public RosterModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Varargs let one call add several uids; a call with no arguments passes an empty array on to
     * the native side.
     */
    public boolean add(@NonNull String... uids) {
        return nativeInterface.add(uids);
    }

    public boolean remove(@NonNull String... uids) {
        return nativeInterface.remove(uids);
    }
}
