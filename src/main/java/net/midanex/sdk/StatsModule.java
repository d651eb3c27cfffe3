/*
 * Reads two connection figures from a Native implementation on each call, with nothing cached, so
 * each getter asks the native side again. Native.JNI forwards to Jni, and the constructor accepts
 * any other implementation. The rtcc reference is stored but not read here.
 */
package net.midanex.sdk;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Figures of the connection to the media server.
 */
public class StatsModule {

    public interface Native {
        Native JNI = new Native() {
            @Override
            public String realTimePlatformName() {
                return Jni.nGetRealtimePlatformName();
            }

            @Override
            public long networkLatency() {
                return Jni.nGetNetworkLatency();
            }
        };

        String realTimePlatformName();

        long networkLatency();
    }

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;

    public StatsModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    @Nullable
    public String realTimePlatformName() {
        // Marked nullable here even though the Native method carries no annotation.
        return nativeInterface.realTimePlatformName();
    }

    /**
     * @return the round trip to the media server in milliseconds.
     */
    public long networkLatency() {
        // The native value is returned as is, with no unit conversion.
        return nativeInterface.networkLatency();
    }
}
