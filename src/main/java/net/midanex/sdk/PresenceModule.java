package net.midanex.sdk;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import net.midanex.sdk.event.presence.PresenceRequestEvent;
import net.midanex.sdk.event.presence.PresenceUpdateEvent;
import net.midanex.sdk.event.presence.RosterEvent;
import net.midanex.sdk.util.OldLogger;

/**
 * The user's presence status, and the presence of others as the engine reports it.
 */
public class PresenceModule {

    public interface Native {
        Native JNI = new Native() {
            @Override
            public boolean set(int status) {
                return Jni.nPresenceSet(status);
            }
        };

        boolean set(int status);
    }

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.USER);

    @NonNull
    private final Rtcc rtcc;
    @NonNull
    private final Native nativeInterface;
    /**
     * The values of the batch being received, posted when its last entry arrives.
     */
    private final Map<String, Integer> batch = new HashMap<>();

    public PresenceModule(@NonNull Rtcc rtcc, @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    public boolean set(int status) {
        log.d("presence.set(%d)", status);
        return nativeInterface.set(status);
    }

    public void handleRoster(int delta, int length) {
        rtcc.bus().post(new RosterEvent(delta, length));
    }

    /**
     * A single value (length 1 or less, not a roster answer) is an update of one user; otherwise
     * entries index 0..length-1 form one answer, posted whole.
     */
    public synchronized void handlePresence(int index, int status, int length, @NonNull String uid, boolean isRoster) {
        if (length <= 1 && !isRoster) {
            rtcc.bus().post(new PresenceUpdateEvent(uid, status));
            return;
        }
        if (index == 0) batch.clear();
        batch.put(uid, status);
        if (index >= length - 1) {
            rtcc.bus().post(new PresenceRequestEvent(new HashMap<>(batch), isRoster));
            batch.clear();
        }
    }
}
