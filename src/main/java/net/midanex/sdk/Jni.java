/*
 * Declares the Java side of the SDK's native bridge: every member is a static native method with
 * no Java body, so each call crosses into native code that must be loaded and linked before use,
 * or the JVM throws UnsatisfiedLinkError when the call is made. The signatures are the only
 * contract visible here. Some take frames as a Bitmap, byte[] or ByteBuffer with their sizes, some
 * take uid strings or varargs, and some return a ByteBuffer, a Frame or a boolean status.
 * MeetingPoint.Native reaches its meeting point calls through this class, so names and parameter
 * types must stay in step with the native registrations.
 */
package net.midanex.sdk;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import java.nio.ByteBuffer;

//noinspection JavaJniMissingFunction
public class Jni {

    public static native void nRegisterForTests();

    public static native void nSetLoggerLevel(int level);

    public static native void nSetNetworkInfo(@NonNull String type, @NonNull String subtype);

    public static native void nConnect(Rtcc serviceRtcc, int client, int mode, int env, boolean developerLogs,
                                boolean developerDetection, boolean releaseLogs, boolean headless, String id,
                                String sessionToken, String reserved0, String hostname, String username, String password,
                                @NonNull String wss, String payload, String payloadSignature, int sharek);

    public static native void nSetDisplayName(String displayName);

    public static native void nSetMirrorMode(boolean enabled);

    public static native void nPassiveStreamsOnly(boolean enabled);

    public static native void nDisconnect();

    public static native void nDisconnectEnd();

    public static native void nBrutalDisconnect();

    public static native void nBuildStartupLog();

    /**
     * The dump and encrypt calls return their results as ByteBuffer objects rather than as arrays
     * or strings.
     */
    public static native ByteBuffer nDumpStats();

    public static native ByteBuffer nDumpAnalyticsChunk();

    public static native ByteBuffer nEncrypt(String data);

    public static native void nStartRecording(@NonNull String uid, int mode);

    public static native void nMuteRecording(boolean playing);

    /**
     * The share and video senders come in three forms. One takes a Bitmap with its size and
     * rotation degree. The other two take a byte[] or a ByteBuffer, which also carry an explicit
     * length and an integer format code. Each form reports through its boolean result.
     */
    public static native boolean nSendShareBitmap(@NonNull Bitmap b, int width, int height, int degree);

    public static native boolean nSendShareByteArray(@NonNull byte[] data, int width, int height, int degree, int length,
                                              int format);

    public static native boolean nSendShareByteBuffer(@NonNull ByteBuffer data, int width, int height, int degree, int length,
                                               int format);

    public static native boolean nSendVideoBitmap(@NonNull Bitmap b, int width, int height, int degree);

    public static native boolean nSendVideoByteArray(@NonNull byte[] data, int width, int height, int degree, int length,
                                              int format);

    public static native boolean nSendVideoByteBuffer(@NonNull ByteBuffer data, int width, int height, int degree, int length,
                                               int format);

    public static native void nDCShareDecoderStop();

    /**
     * Takes the same byte[], size, rotation, length and format parameters as the byte[] share and
     * video senders.
     */
    public static native boolean nDCShareSend(@NonNull byte[] data, int width, int height, int degree, int length, int format);

    public static native void nDCShareSendStop(int jpegOnly);

    public static native boolean nDCThumbnailSend(@NonNull byte[] data, int width, int height, String type);

    public static native void nMutePlaying(boolean playing);

    public static native void nStartAudio(int frequency, int channels, boolean hardwareAec);

    public static native void nStopAudio();

    public static native boolean nStartTranslation();

    public static native boolean nStopTranslation();

    public static native boolean nSetAudioEncodingParameters(int bandwidth, int scalability);

    public static native boolean nSetVideoEncodingParameters(int bandwidth, int width, int height);

    public static native boolean nSetEncodingParameters(int audioBandwidth, int audioScalability, int videoBandwidth, int width,
                                                 int height, int frameRate);

    public static native boolean nSetDeadPartyTimeout(int timeout);

    public static native boolean nCreateCall(@NonNull String uid);

    public static native boolean nCreateCallAttendee(@NonNull String uid);

    public static native boolean nCreateCallSixDigits(@NonNull String uid);

    public static native boolean nCreateCallHost(@NonNull String mpid);

    public static native boolean nCreateCallExternal(@NonNull String dialstring);

    public static native boolean nCreateCallMirroring();

    public static native void nSendCallControl(int call, int control);

    public static native void nSendConfControl(int conf);

    public static native void nSendParticipantControl(int participant, int control);

    /**
     * MeetingPoint.Native.JNI forwards get requests here and control requests to
     * nControlMeetingPoint. It passes Control.value as the type, and a null uid for actions that
     * name no attendee.
     */
    public static native void nGetMeetingPoint(String mpid);

    public static native void nControlMeetingPoint(String mpid, int type, String uid);

    public static native long nGetNetworkLatency();

    /**
     * The single-receiver form takes the receivers as one String. The varargs of the Multi form
     * reach the native side as a String[] array, which a call with no receivers leaves empty.
     */
    public static native boolean nDataChannelSendOutOfBand(@NonNull byte[] data, int dialect, @NonNull String receivers);

    public static native boolean nDataChannelSendOutOfBandMulti(@NonNull byte[] data, int dialect,
                                                         @NonNull String... receivers);

    public static native boolean nDataChannelSendInBand(@NonNull byte[] data);

    public static native boolean nDataChannelAck(@NonNull String sender, int cookie, int index);

    public static native boolean nAcdRequest(long queue, long agent);

    public static native boolean nAcdCancel();

    /**
     * The roster and presence calls that take String... receive a String[]; calling them with no
     * arguments passes an empty array, not null.
     */
    public static native boolean nRosterAdd(@NonNull String... uids);

    public static native boolean nRosterClear();

    public static native boolean nRosterRemove(@NonNull String... uids);

    public static native boolean nPresenceGetRoster();

    /**
     * Request presence information from given uids.
     *
     * @return indicates whether the operation was successfully sent
     */
    public static native boolean nPresenceGet(@NonNull String... uids);

    /**
     * Set the current presence (status) of the calling UID.
     *
     * @return indicates whether the operation was initiated.
     */
    public static native boolean nPresenceSet(int status);

    public static native boolean nConvertBGR2RGB(@NonNull Bitmap bitmap);

    public static native String nGetSid();

    public static native String nGetUid();

    public static native String nGetRealtimePlatformName();

    /**
     * Each frame getter hands the native side a FrameCache and returns a Java Frame object across
     * the bridge.
     */
    public static native Frame nCallGetVideoFrame(@NonNull FrameCache cache);

    public static native Frame nCallGetShareFrame(@NonNull FrameCache cache);

    public static native Frame nCallGetProgressivexFrame(@NonNull FrameCache cache);

    public static native Call.QualityIndicator nGetCallQualityIndicator();
    public static native int nRegisterJWT(String jwt);
    public static native void nLogHapEventBegin();
    public static native void nLogHapEventError(String message);
}
