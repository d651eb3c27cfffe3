/*
 * Validates outgoing data channel messages and hands them to a Native delegate, and turns incoming
 * data channel traffic into events on the Rtcc bus. Each public send or ack method follows the
 * same order: a debug log, argument checks that throw, state checks that return false, then
 * delegation whose boolean result is returned. Payloads may be a String or a byte array, and both
 * are converted to bytes before the size limit is applied. The built-in JNI delegate queues every
 * native call on one background thread, so callers never block on native work.
 */
package net.midanex.sdk;

import androidx.annotation.CheckResult;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Size;

import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.midanex.sdk.event.datachannel.DataChannelAckEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.RtccExceptions;
import net.midanex.sdk.util.Input;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Utils;

public class DataChannelModule {

    /**
     * The limit is in bytes and is applied after conversion, so a String is measured by its
     * encoded length: 1536 bytes pass and 1537 throw.
     */
    public static final int MAX_SIZE_DATA_CHANNEL = 1536;

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.DATA_CHANNEL);

    @NonNull
    private final Rtcc rtcc;

    @NonNull
    private final Native nativeInterface;

    /**
     * Delegate performing the actual native data channel calls.
     */
    public interface Native {

        /**
         * Default delegate. Each method submits the native call to a single-thread executor and
         * returns true at once, so true means queued, not delivered. Calls from all four methods
         * run one after another in submission order.
         */
        Native JNI = new Native() {
            // Interface fields are static, so every user of JNI shares this one executor and its
            // single worker thread.
            private final ExecutorService executorService = Executors.newSingleThreadExecutor();

            @Override
            public boolean send(final byte[] payload, final int pid, final String uid) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendOutOfBand(payload, pid, uid);
                    }
                });
                return true;
            }

            @Override
            public boolean send(final byte[] payload, final int pid, final String[] uid) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendOutOfBandMulti(payload, pid, uid);
                    }
                });
                return true;
            }

            @Override
            public boolean sendInBand(final byte[] payload) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelSendInBand(payload);
                    }
                });
                return true;
            }

            @Override
            public boolean ack(final String uid, final int cid, final int flag) {
                executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        Jni.nDataChannelAck(uid, cid, flag);
                    }
                });
                return true;
            }
        };

        boolean send(byte[] payload, int pid, String uid);

        boolean send(byte[] payload, int pid, String[] uid);

        boolean sendInBand(byte[] payload);

        boolean ack(String uid, int cid, int flag);

    }

    /**
     * Shared zero-length result for unsupported payload types, which the public methods already
     * reject through isValidMessageType.
     */
    @NonNull private static final byte[] EMPTY_ARRAY = new byte[0];

    public DataChannelModule(@NonNull Rtcc rtcc,  @NonNull Native nativeInterface) {
        this.rtcc = rtcc;
        this.nativeInterface = nativeInterface;
    }

    /**
     * Accepts exactly String and byte[]. A null payload fails both instanceof tests and yields
     * false.
     */
    private static boolean isValidMessageType(Object payload) {
        return payload instanceof String || payload instanceof byte[];
    }

    @NonNull
    public static byte[] payloadToByteArray(Object payload) {
        if (payload instanceof String) {
            return ((String) payload).getBytes();
        } else if (payload instanceof byte[]) {
            return (byte[]) payload;
        } else  {
            return EMPTY_ARRAY; // safety fallback for invalid payload
        }
    }

    /**
     * Renders a payload for log output: null stays null, byte arrays are decoded with the default
     * charset, and any other object goes through String.valueOf.
     */
    public static String payloadToString(Object payload) {
        if (payload == null) {
            return null;
        } else if (payload instanceof byte[]) {
            return new String((byte[]) payload);
        } else {
            return String.valueOf(payload);
        }
    }

    @CheckResult
    public boolean send(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload, int pid, String uid) {
        if (log.d()) log.d("send(payload=%s, id=%d, uid=%s)", payloadToString(payload), pid, uid);

        // input
        if (payload == null) { throw RtccExceptions.newNullPointerException("[payload] must not be null"); }
        if (!isValidMessageType(payload)) { throw RtccExceptions. newIllegalArgumentException("[payload] type must be String or String[]"); }
        // Conversion comes before the size check so that the limit applies to the byte length.
        byte[] data = payloadToByteArray(payload);
        if (data.length > MAX_SIZE_DATA_CHANNEL) { throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, data.length)); }
        if (uid == null) { throw RtccExceptions.newNullPointerException("[uid] must not be null");}
        if (!Input.UID.isValid(uid)) { throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid)); }

        // precondition
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) { return false; }
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) { return false; }

        // delegate
        return nativeInterface.send(data, pid, uid);
    }

    @CheckResult
    public boolean send(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload, int pid, String... uid) {
        if (log.d()) log.d("send(payload=%s, id=%d, uids=%s)", payloadToString(payload), pid, Arrays.toString(uid));

        // input
        if (payload == null) { throw RtccExceptions.newNullPointerException("[payload] must not be null"); }
        if (!isValidMessageType(payload)) { throw RtccExceptions. newIllegalArgumentException("[payload] type must be String or String[]"); }
        byte[] data = payloadToByteArray(payload);
        if (data.length > MAX_SIZE_DATA_CHANNEL) { throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, data.length)); }
        if (Utils.isVarargsNullOrEmpty(uid)) { throw RtccExceptions.newNullPointerException("[uids] must not be null nor empty"); }
        String[] validUids = net.midanex.sdk.internal.util.Utils.consolidateUidInput(uid, log);
        // Also covers a null result from consolidation.
        if (validUids == null || validUids.length == 0) { throw RtccExceptions.newIllegalArgumentException("[uids] must contain at least one valid uid"); }

        // precondition
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) { return false; }
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) { return false; }

        // delegate
        return nativeInterface.send(data, pid, validUids);
    }

    @CheckResult
    public boolean sendInBand(@Size(max = MAX_SIZE_DATA_CHANNEL) Object payload) {
        if (log.d()) log.d("sendInBand(payload=%s)", payloadToString(payload));

        // input
        if (payload == null) { throw RtccExceptions.newNullPointerException("[payload] must not be null"); }
        if (!isValidMessageType(payload)) { throw RtccExceptions. newIllegalArgumentException("[payload] type must be String or String[]"); }
        byte[] data = payloadToByteArray(payload);
        if (data.length > MAX_SIZE_DATA_CHANNEL) { throw RtccExceptions.newIllegalArgumentException(String.format(Locale.US, "[payload] length must be in range [0 - %d] but is [%d]", MAX_SIZE_DATA_CHANNEL, data.length)); }

        // precondition
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) { return false; }
        // The call is read before enforceCall runs, and the status check then uses this instance.
        Call call = rtcc.call().get();
        if (!Preconditions.enforceCall(log, rtcc)) { return false; }
        if (!Preconditions.enforceCallStatus(log, call, Call.Status.ACTIVE)) { return false; }

        // delegate
        return nativeInterface.sendInBand(data);
    }

    @CheckResult
    public boolean ack(String uid, int cid, @IntRange(from = 0, to = 255) int flag) {
        if (log.d()) log.d("ack(uid=%s, id=%d, flag=%d)", uid, cid, flag);

        // input
        if (uid == null) { throw RtccExceptions.newNullPointerException("[uid] must not be null"); }
        if (!Input.UID.isValid(uid)) { throw RtccExceptions.newIllegalArgumentException(String.format("[uid] must be [%s] but is [%s]", Input.UID, uid)); }
        // For example, a flag of 255 passes, while 256 or -1 throws.
        if (flag > 0xFF || flag < 0x00) { throw RtccExceptions.newIllegalArgumentException(String.format(Locale.ENGLISH, "[flag] must be in range [0 - 255] but is [%d]", flag)); }

        // precondition
        if (!Preconditions.enforceRtccStatus(log, rtcc, Rtcc.Status.CONNECTED)) { return false; }
        if (!Preconditions.enforceUserStatus(log, rtcc.user(), User.Status.REGISTERED)) { return false; }

        // delegate
        return nativeInterface.ack(uid, cid, flag);
    }

    /**
     * All three handlers synchronize on the module, so their posts to the bus happen one at a
     * time.
     */
    public synchronized void handleInBand(byte[] data) {
        rtcc.bus.post(new DataChannelInBandEvent(this, data));
    }

    public synchronized void handleOutBand(int pid, String uid, byte[] data) {
        rtcc.bus.post(new DataChannelOutOfBandEvent(this, pid, uid, data));
    }

    public synchronized void handleAck(int cid, int flag, String uid) {
        rtcc.bus.post(new DataChannelAckEvent(this, cid, flag, uid));
    }

    @NonNull
    public Rtcc rtcc() {
        return rtcc;
    }

}
