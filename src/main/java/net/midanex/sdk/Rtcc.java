/*
 * Central engine singleton of the SDK: it loads the native library, builds the feature modules
 * around one shared EventBus, and runs a connection state machine (IDLE, CONNECTING, CONNECTED,
 * NETWORK_LOST, DISCONNECTING) for one User at a time. Actions such as connect and disconnect go
 * out through the Native interface. The native layer calls back into the synchronized jni_*
 * instance methods, which update status, hand work to the modules and post events on the bus.
 * Teardown runs on its own thread but takes the same instance lock as those callbacks, so cleanup
 * and callback handling never interleave. init must run before instance(), and static jni_ helpers
 * give the native layer HAP fetching, local IP lookup and YUV-to-JPEG conversion.
 */
package net.midanex.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanmezo.analytics.AnalyticsRepository;
import com.lanmezo.pratik.logs.Logger;
import com.lanmezo.pratik.utils.SdkUtilsKt;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Objects;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import kotlin.Unit;

import net.midanex.sdk.di.InjectorKt;
import net.midanex.sdk.event.EventBus;
import net.midanex.sdk.event.call.ProgressivexEvent;
import net.midanex.sdk.event.call.ProgressivexStopEvent;
import net.midanex.sdk.internal.Constants;
import net.midanex.sdk.internal.Preconditions;
import net.midanex.sdk.internal.util.Utils;
import net.midanex.sdk.util.OldLogger;
import net.midanex.sdk.util.Permission;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Kept from code shrinking because the native layer calls its jni_ methods by name.
 */
@Keep
public final class Rtcc {

    /**
     * Connection states; changes made in this class go through updateStatus, which posts each new
     * value on the bus.
     */
    @SuppressWarnings("WeakerAccess")
    public enum Status {
        IDLE,
        CONNECTING,
        CONNECTED,
        NETWORK_LOST,
        DISCONNECTING // Disconnect was requested, will be IDLE
    }

    /**
     * Disconnection reasons; teardownInternal posts one on the bus just before the status returns
     * to IDLE, using DISCONNECTED when no reason was stored.
     */
    public enum Error {
        NETWORK_ERROR("Could not connect to server"),
        BAD_CREDENTIALS("Wrong credentials"),
        NETWORK_LOST("Device lost network connection"),
        DISCONNECTED("Manual disconnection");

        public final String description;

        Error(String description) {
            this.description = description;
        }
    }

    /**
     * Counts param 4432 retry events since the last connect or the last 4544 event, and is
     * compared against MAX_CONNECTION_RETRY_COUNT in jni_eventCB.
     */
    private int connectionRetryCount;
    public static int VERSION_CODE = 503011002;
    public static String VERSION_NAME = "5.3.1 Build 2";

    static {
        // Logs the SDK version details once, when the class is first initialised.
        Logger.INSTANCE.i(String.format("Version:%s, Code:%d, Date:%s, Git:#%s, Mucl:%d, Type:%s", VERSION_NAME + " (2)", VERSION_CODE, "2022-12-19 14:37:19 UTC", "79e18c07", 23456431, "release"), null);
    }

    /**
     * Checked by the constructor through Preconditions.enforcePermissions before the native
     * library is loaded.
     */
    @NonNull
    public static final Permission[] REQUIRED_PERMISSIONS = { Permission.INTERNET };
    /**
     * Placeholder inside HAP_DEFAULT that generateHapFromUserInput replaces with the HAP number.
     */
    private static final String HAP_PATTERN = "{#}";
    private static final String HAP_DEFAULT = "https://hap{#}.voip.example/v3/rtcc/mobile/";
    /**
     * Number of retry events tolerated before giving up; see the post-increment check in
     * jni_eventCB.
     */
    private static final int MAX_CONNECTION_RETRY_COUNT = 100;
    /**
     * Target upper bound in bytes for frames from jni_convertYuvToJpeg; compressYuvToJpeg can
     * still return more once the quality steps run out.
     */
    private static final int MAX_JPEG_SIZE = 1000000;

    private static final OldLogger log = OldLogger.get(OldLogger.Internal.ENGINE);

    /**
     * Holds only the application context, because the constructor calls getApplicationContext. It
     * is volatile so the double-checked locking in init publishes a fully built engine.
     */
    @SuppressLint("StaticFieldLeak")
    private static volatile Rtcc instance;
    /**
     * Captures the addr attribute of the first <local ... addr="..." .../> element, and the
     * reluctant quantifiers keep the match inside one element. It is applied after newlines are
     * replaced, because . does not match line breaks.
     */
    private static final Pattern PATTERN_IP = Pattern.compile("<local.+?addr=\"(.+?)\".*/>");

    /**
     * @param context user, native module context.
     *                SDK user can use the application context by calling {@link Context#getApplicationContext()}.
     */
    public static void init(Context context) {
        // Fails fast before any locking, even when an instance already exists.
        Objects.requireNonNull(context, "[context] parameter must not be null");

        // Double-checked locking: the outer check skips the lock once the engine exists, and the
        // inner check stops two racing threads from both building one. Later calls with another
        // context are ignored.
        if (instance == null) {
            synchronized (Rtcc.class) {
                if (instance == null) {
                    // Production wiring: JNI-backed native calls and a bus bound to the main
                    // looper.
                    instance = new Rtcc(context, Native.JNI, new EventBus(Looper.getMainLooper()));
                }
            }
        }
    }

    /**
     * Retrieve the {@link #instance() singleton instance} of the {@link Rtcc} engine.
     * <p>
     * Prior calling this method, {@link #init(Context)} must have been called.
     *
     * @return the {@link Rtcc} engine instance.
     */
    @NonNull
    @SuppressWarnings("WeakerAccess")
    public static Rtcc instance() {
        // Throws an Error instead of returning null, so code that reaches the singleton before
        // init, including the static JNI helpers, fails loudly.
        if (instance == null) {
            throw new AssertionError("Rtcc.init(Context) must be called before!");
        }

        return instance;
    }

    @NonNull
    public final Context context;
    @NonNull
    private final Native nativeInterface;
    @NonNull
    public final EventBus bus;

    /**
     * Feature modules are created once in the constructor, after the native library has loaded,
     * and kept for the engine's lifetime; most receive this engine as owner.
     */
    @NonNull
    private final RosterModule rosterModule;
    @NonNull
    private final PresenceModule presenceModule;
    @NonNull
    private final DataChannelModule dataChannelModule;
    @NonNull
    private final MeetingPointModule meetingPointModule;
    @NonNull
    private final StatsModule statsModule;
    @NonNull
    private final UtilsModule utilsModule;
    @NonNull
    private final AcdModule acdModule;
    @NonNull
    private final CallModule callModule;

    /**
     * Set by the dependency injection call at the start of the constructor and passed on in
     * jni_onAnalyticsReady.
     */
    @Inject
    public AnalyticsRepository analyticsRepository;
    /**
     * Both stay null until setupAnalytics is called, and they are handed as they are to the
     * analytics upload in jni_onAnalyticsReady.
     */
    @Nullable
    private String analyticsUploadUrl;
    @Nullable
    private String analyticsUploadToken;

    /**
     * Volatile because it is written from the teardown thread and read from other threads, such as
     * the caller of disconnect.
     */
    @NonNull
    public volatile Status status = Status.IDLE;
    /**
     * Session user: set by connect, and cleared by teardownInternal after onUnbind.
     */
    public User user;
    /**
     * Shared bundle that other modules can use to attach data to the engine; teardown never clears
     * it.
     */
    @NonNull
    private final Bundle extras = new Bundle();

    /**
     * JWT stored by provideRtccJWT and used by authenticate outside test mode; it is kept across
     * disconnects.
     */
    private String rtccJwt = null;

    /**
     * One random id per engine instance, passed along with each analytics upload.
     */
    private final UUID analyticsUuid = UUID.randomUUID();

    /**
     * Order matters: injection comes first so analyticsRepository is set, then the permission
     * check, then loadLibrary, which can throw. Modules are only created once the library has
     * loaded, and the logger level is pushed last.
     */
    public Rtcc(@NonNull Context context, @NonNull Native nativeInterface, @NonNull EventBus bus) throws RuntimeException {
        InjectorKt.getRtccComponent().inject(this);
        // Keeps the application context rather than the caller's, so the static singleton does not
        // hold a shorter-lived context.
        this.context = context.getApplicationContext();
        this.nativeInterface = nativeInterface;
        this.bus = bus;

        Preconditions.enforcePermissions(log, context, "Rtcc", REQUIRED_PERMISSIONS);

        loadLibrary();

        rosterModule = new RosterModule(this, RosterModule.Native.JNI);
        presenceModule = new PresenceModule(this, PresenceModule.Native.JNI);
        dataChannelModule = new DataChannelModule(this, DataChannelModule.Native.JNI);
        // The meeting point module takes no native binding, and utils is the only module built
        // without the engine.
        meetingPointModule = new MeetingPointModule(this);
        statsModule = new StatsModule(this, StatsModule.Native.JNI);
        utilsModule = new UtilsModule(UtilsModule.Native.JNI);
        acdModule = new AcdModule(this, AcdModule.Native.JNI);
        callModule = new CallModule(this, CallModule.Native.JNI);

        // Mirrors later level changes of the NATIVE logger into the native library; the statement
        // after this pushes the current level, because the listener only sees changes.
        OldLogger.get(OldLogger.Internal.NATIVE).addListener(new OldLogger.Listener() {
            @Override
            public void onLoggerLevelChanged(@NonNull OldLogger logger, int level) {
                nativeInterface.setLoggerLevel(level);
            }
        });

        //initiate already set logger level
        nativeInterface.setLoggerLevel(OldLogger.get(OldLogger.Internal.NATIVE).getLevel());
    }

    /**
     * Read by authenticate to choose test registration; connect sets it from connectingForTests
     * each time it runs.
     */
    public volatile boolean isTesting = false;
    /**
     * One-shot flag raised by connectForTests just before it calls connect, which copies it and
     * then clears it.
     */
    private boolean connectingForTests = false;

    /**
     * Converts planar YUV 4:2:0 (Y plane, then U, then V) into NV21 (Y plane, then interleaved V/U
     * pairs). Offsets come from width and height only, so the input must be tightly packed. A null
     * nv21 buffer is replaced by one the size of the input.
     */
    private static byte[] YUV420toNV21(byte[] yuv420_888, byte[] nv21, int width, int height) {

        nv21 = nv21 == null ? new byte[yuv420_888.length] : nv21;

        final byte[] yuv420Bytes = yuv420_888;
        final byte[] nv21Bytes = nv21;

        // init
        byte[] yuv420Arr = yuv420Bytes;
        // Example: 640x480 gives ySize 307200, so U starts at 307200 and V at 307200 + 76800 =
        // 384000; each chroma plane holds ySize / 4 bytes.
        int ySize = width * height;
        int vPosition = ySize + (ySize / 4);
        int uPosition = ySize;

        // copy y
        for (int i = 0; i < ySize; i++) {
            nv21Bytes[i] = yuv420Arr[i];
        }

        // copy vu, interleaved after the y plane
        for (int j = 0; j < ySize / 4; j++) {
            nv21Bytes[ySize + (j * 2)] = yuv420Arr[vPosition++]; //v
            nv21Bytes[ySize + 1 + (j * 2)] = yuv420Arr[uPosition++];  //u
        }

        return nv21;
    }

    /**
     * Re-encodes the whole frame at falling JPEG quality until the result is below maxBytes.
     * payloadSize starts at maxBytes, so the loop runs at least once. Qualities tried are 80, 70,
     * down to 10; after 10 the quality reaches 0, the loop ends and the last output is returned
     * even if it is still too large.
     */
    private static byte[] compressYuvToJpeg(YuvImage yuvImage, final int maxBytes) {
        ByteArrayOutputStream imageStream = new ByteArrayOutputStream();
        int compressionQuality = 80;

        int payloadSize = maxBytes;
        while (compressionQuality > 5 && payloadSize >= maxBytes) {
            try {
                // The stream is reset before each attempt so only the latest encoding is kept.
                imageStream.flush();
                imageStream.reset();
            } catch (IOException e) {
                log.e("[yuvimage] error compressing to jpeg");
            }
            yuvImage.compressToJpeg(new Rect(0, 0, yuvImage.getWidth(), yuvImage.getHeight()), compressionQuality, imageStream);
            compressionQuality -= 10;
            payloadSize = imageStream.size();
        }
        return imageStream.toByteArray();
    }

    /**
     * Reorders a native frame to NV21, wraps it in a YuvImage and compresses it toward
     * MAX_JPEG_SIZE. The buffer holds 3 * strideY * height / 2 bytes, for example 640 * 480 * 3 /
     * 2 = 460800 for a stride of 640, which matches the NV21 size when strideY equals width.
     */
    @Keep
    public static byte[] jni_convertYuvToJpeg(byte[] yuvFrame, int width, int height, int strideY) {
        byte[] outputArray = new byte[3 * strideY * height / 2];

        outputArray = YUV420toNV21(yuvFrame, outputArray, width, height);

        YuvImage yuvimage = new YuvImage(outputArray, ImageFormat.NV21, width, height, null);

        return compressYuvToJpeg(yuvimage, MAX_JPEG_SIZE);
    }

    /**
     * Called by the JNI layer in order to fetch the phone local Ip address.
     */
    @Keep
    public static String jni_getLocalIp() {
        return Utils.getLocalIp(log);
    }

    /**
     * Called from the JNI layer in order to fetch the HAP document for the given HAP number.
     * The local address found in the document is stored on the current user.
     *
     * @return the response body, or null if there is no user or the request failed.
     */
    @Keep
    public static String jni_getHap(int hapNumber) {
        // Reaches the singleton, so this throws if init has not run; without a user there is
        // nothing to fetch.
        User user = instance().user();
        if (user == null) return null;

        // The URL is the numbered default HAP address followed by the user's own hap path, if any.
        final String url = generateHapFromUserInput(user.hap(), hapNumber);
        try {
            // Native event logging brackets the request: a begin event here, and an error event on
            // any failure.
            Jni.nLogHapEventBegin();
            // Full bodies are logged only when debug logging is on; otherwise only the basic
            // request and response lines are logged.
            final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor()
                .setLevel(log.d() ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.BASIC);
            final OkHttpClient client = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).build();
            final Request request = new Request.Builder().url(url).build();
            // execute() blocks, so the request runs on whatever thread the native layer called
            // from; a new client is built on every call.
            final Response response = client.newCall(request).execute();
            if (response.isSuccessful()) {
                // The body is read once into a string before closing, then scanned so the local
                // address is stored on the user.
                String body = response.body().string();
                response.body().close();
                detectIpAddress(body);

                return body;
            } else {
                Jni.nLogHapEventError("response code: " + response.code() + "resonse Body: " + response.body());
                response.close();
            }
        } catch (IOException e) { //Network Exception
            Jni.nLogHapEventError("an exception occurred " + e.getMessage());
            e.printStackTrace();
            log.e("Error getHap(%s) %s", url, e.getLocalizedMessage());
        }
        return null;
    }

    /**
     * Extracts the local address from a HAP XML document and stores it on the current user.
     * Returns null for empty input or when no <local> element with an addr attribute is found.
     */
    private static String detectIpAddress(final String hapResult) {
        if (!TextUtils.isEmpty(hapResult)) {
            // Newlines become spaces so PATTERN_IP can match an element spread over several lines.
            final String workingXml = hapResult.replaceAll("\n", " ");
            final Matcher ipMatcher = PATTERN_IP.matcher(workingXml);
            if (ipMatcher.find()) {
                try {
                    final String local = ipMatcher.group(1);
                    User u = Rtcc.instance().user();
                    if (u != null) u.ip(local); // just in case
                    return local;
                } catch (IllegalStateException exception) { /* ignore */ }
            }
        }
        return null;
    }

    /**
     * Example: hapNumber 3 and hap "//rooms/a" give HAP_DEFAULT with {#} replaced by 3, followed
     * by "rooms/a". Leading slashes are stripped because HAP_DEFAULT already ends with one. A null
     * or empty hap returns just the numbered default.
     */
    @NonNull
    private static String generateHapFromUserInput(final @Nullable String hap, final int hapNumber) {
        final String defaultHapWithHapNumber = HAP_DEFAULT.replace(HAP_PATTERN, String.valueOf(hapNumber));
        return TextUtils.isEmpty(hap)
            ? defaultHapWithHapNumber
            : defaultHapWithHapNumber + hap.replaceAll("^/+", "");
    }

    // =================================================================================================================================================================
    // ACTIONS
    // =================================================================================================================================================================

    @NonNull
    public EventBus bus() {
        return bus;
    }

    /**
     * Access the extra bundle holder to add optional data
     * from external SDK modules
     *
     * @return an internal bundle to save additional data in
     */
    @NonNull
    public Bundle extras() {
        return extras;
    }

    /**
     * @return Context used to build this Rtcc instance.
     */
    @NonNull
    public Context context() {
        return context;
    }

    @NonNull
    public UtilsModule utils() {
        return utilsModule;
    }

    @NonNull
    public StatsModule stats() {
        return statsModule;
    }

    /**
     * @return the current {@link Rtcc#status}.
     */
    @NonNull
    public Status status() {
        return status;
    }

    /**
     * @return the current user or null.
     */
    @Nullable
    public User user() {
        return user;
    }

    /**
     * Builds and connect a {@link User new session user} to the server.
     *
     * @param builder the {@link User.Builder builder} with session credentials.
     * @param <U>     a {@link User} class.
     * @return the connected {@link User}.
     * @throws IllegalStateException if {@link Rtcc#status} is not {@link Status#IDLE idle}.
     * @throws NullPointerException  if [builder] is null.
     */
    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public <U extends User> U connect(User.Builder<U, ?> builder, final String X_RTCC_DELEGATION) {
        // Consumes the one-shot test flag: a plain connect clears isTesting, while a connect from
        // connectForTests sets it.
        isTesting = connectingForTests;
        connectingForTests = false;
        if (log.d()) log.d("connect(%s)", builder);
        Objects.requireNonNull(builder, "[builder] must not be null");
        //noinspection ConstantConditions
        if (!Preconditions.enforceRtccStatus(log, this, Status.IDLE)) {
            throw new IllegalStateException("Cannot connect a user if not " + Status.IDLE.name());
        }

        User user = User.with(builder);
        // CONNECTING is posted on the bus before this.user is assigned.
        updateStatus(Status.CONNECTING);
        this.user = user;
        // A fresh session starts its retry budget at zero.
        connectionRetryCount = 0;
        String networkType = Utils.networkType(context).value;
        String carrier = Utils.networkCarrier(context);
        int deviceType = Utils.findDeviceType(context);
        log.i("updateNetworkInfo(type:%s, carrier:%s)", networkType, carrier);

        // Starts the native connection, and the rest of the flow arrives through jni_eventCB:
        // authenticate on param 4519, CONNECTED on 4544. The literals 5, 3 and 1 fill the strict,
        // min and rev parameters, and deviceType fills the last int.
        nativeInterface.connect(this, 5, 3, 1, this.user.usapTurnDisabled(), this.user.localUdpDisabled(), this.user.attendeeSslPlugin(), this.user.advancedAnnotations(), this.user.liveTranslationLanguage(), String.valueOf(SdkUtilsKt.sdkVersion()), Utils.hardware(context), net.midanex.sdk.util.Utils.version(context), net.midanex.sdk.util.Utils.packageName(context), this.user.hap(), networkType, carrier, X_RTCC_DELEGATION, deviceType);
        // The cast is unchecked and relies on User.with returning the builder's type U.
        return (U) user;
    }

    /**
     * May be called before or after connect; authenticate reads the value when the native side
     * asks for registration.
     */
    public void provideRtccJWT(String rtccJwt) {
        this.rtccJwt = rtccJwt;
    }

    /**
     * isTesting is set by connect() before the native connect starts. authenticate() reads
     * it later to choose test registration over JWT registration.
     */
    @NonNull
    public <U extends User> U connectForTests(User.Builder<U, ?> builder) {
        // Raised before connect so connect copies it into isTesting; isTesting is set again once
        // connect returns.
        connectingForTests = true;
        User user = connect(builder, null);
        isTesting = true;
        return (U) user;
    }

    /**
     * Chooses the disconnect path from the current status; IDLE fails the precondition and the
     * method returns quietly.
     */
    public void disconnect() {
        log.d("disconnect()");
        if (!Preconditions.enforceRtccStatus(log, this, Status.CONNECTING, Status.CONNECTED, Status.NETWORK_LOST, Status.DISCONNECTING)) {
            return;
        }

        switch (status) {
            case CONNECTING:
                // With a bound rtcc the native side is asked to disconnect and teardown follows
                // later; without one nothing native is running, so teardown starts at once.
                if (user.rtcc() != null) {
                    disconnect(Error.DISCONNECTED);
                } else {
                    teardown(Error.DISCONNECTED);
                }
                break;
            case CONNECTED:
                // While connected, an active call blocks the disconnect, and the method returns
                // without changing status.
                if (!Preconditions.enforceNoCall(log, this)) return;
                disconnect(Error.DISCONNECTED);
                break;
            case NETWORK_LOST:
                // After network loss the call check only logs: native disconnect and local
                // teardown both run without waiting for a native reply.
                Preconditions.enforceNoCall(log, this);
                disconnect(Error.DISCONNECTED);
                teardown(Error.DISCONNECTED);
                break;
            case DISCONNECTING:
                // Calling disconnect again during DISCONNECTING forces local teardown.
                teardown(Error.DISCONNECTED);
                break;
        }
    }

    /**
     * Goes straight to the native layer without checking or changing status.
     */
    public void brutalDisconnect() {
        log.d("brutalDisconnect()");
        nativeInterface.brutalDisconnect();
    }

    /**
     * Stores the upload endpoint and token that jni_onAnalyticsReady reads later; without this
     * call both stay null.
     */
    public void setupAnalytics(@NonNull URL uploadUrl, @NonNull String token) {
        this.analyticsUploadUrl = uploadUrl.toString();
        this.analyticsUploadToken = token;
    }

    /**
     * @return the {@link #roster() roster module} to handle operations not specific to one user.
     */
    @NonNull
    public RosterModule roster() {
        return rosterModule;
    }

    /**
     * @return the {@link #presence() presence module} to handle operations specific to another user.
     */
    @NonNull
    public PresenceModule presence() {
        return presenceModule;
    }

    /**
     * @return the {@link #call() call module} to handle calls.
     */
    @NonNull
    public CallModule call() {
        return callModule;
    }

    @NonNull
    public DataChannelModule dataChannel() {
        return dataChannelModule;
    }

    @NonNull
    public MeetingPointModule meetingPoint() {
        return meetingPointModule;
    }

    @NonNull
    public AcdModule acd() {
        return acdModule;
    }

    // =================================================================================================================================================================
    // INTERNALS
    // =================================================================================================================================================================

    private void loadLibrary() {
        // Loads libRtcc.so; an UnsatisfiedLinkError is turned into the error built by
        // Utils.throwAbiIncompatibilityError, so construction fails. After a successful load, a
        // background task checks for other native libraries missing for the device ABI.
        try {
            log.i("Loading Rtcc native library [libRtcc.so] for process pid=%d", android.os.Process.myPid());
            //init library
            System.loadLibrary("Rtcc");

            // Check for missing native libraries in the background
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    Utils.detectMissingNativeLibsFromAbi(context);
                }
            });
        } catch (UnsatisfiedLinkError error) {
            throw Utils.throwAbiIncompatibilityError(context, error);
        }
    }

    private void sendErrorReason() {
        // Registers the listener first, so it is in place before building the startup log can
        // trigger it; when the analytics send completes, the session is torn down with
        // NETWORK_ERROR.
        RtccHelper.INSTANCE.setOnAnalyticsSentListener(() -> sendErrorReasonLambda());
        Jni.nBuildStartupLog();
    }

    private Unit sendErrorReasonLambda() {
        // Unregisters itself after the teardown, so later analytics sends do not tear the session
        // down again.
        teardown(Error.NETWORK_ERROR);
        RtccHelper.INSTANCE.setOnAnalyticsSentListener(null);

        return null;
    }

    private void teardown(@NonNull Rtcc.Error pendingDisconnectionReason) {
        // Stores the reason that teardownInternal posts, replacing any reason set earlier.
        this.pendingDisconnectionReason = pendingDisconnectionReason;
        teardown();
    }

    private void teardown() {
        // DISCONNECTING is posted right away. The cleanup runs on a new thread that waits on the
        // instance lock, so it never runs inside the JNI callback that triggered it.
        updateStatus(Status.DISCONNECTING);
        new Thread(new Runnable() {
            @Override
            public void run() {
                teardownInternal();
            }
        }).start();
    }

    /**
     * Reason posted by the next teardownInternal; written by disconnect(Error) and
     * teardown(Error), and cleared after posting.
     */
    private Error pendingDisconnectionReason;

    /**
     * Cleans up native and module state, then posts the reason and returns to IDLE, holding the
     * same lock as the JNI callbacks. The IDLE check turns extra teardowns into no-ops: a thread
     * queued behind a finished teardown finds IDLE and returns without posting again.
     */
    private synchronized void teardownInternal() {
        // Snapshot taken under the lock, so this run posts the reason as it stood when cleanup
        // began.
        final Error pendingDisconnectionReason = this.pendingDisconnectionReason;

        if (status == Status.IDLE) {
            return;
        }

        // Clean up native stuff
        nativeInterface.disconnectEnd();

        // Clean up clean module instances
        if (user != null) {
            // The user is unbound before the reference is dropped; the call, meeting point and
            // queue state are then cleared before the final events are posted.
            user.onUnbind();
            user = null;
        }

        Call call = callModule.call;
        if (call != null) {
            call.end();
        }

        meetingPointModule.teardown();

        acdModule.clear();

        // The Error is posted first and IDLE last; with no stored reason the Error defaults to
        // DISCONNECTED.
        bus.post(pendingDisconnectionReason == null ? Error.DISCONNECTED : pendingDisconnectionReason);
        this.pendingDisconnectionReason = null;
        updateStatus(Status.IDLE);
    }

    /**
     * Posts only real changes, so asking for the current status again sends no duplicate event.
     * Entering NETWORK_LOST also clears the ACD state before the post.
     */
    private void updateStatus(@NonNull Status status) {
        if (this.status != status) {
            this.status = status;
            switch (this.status) {
                case NETWORK_LOST:
                    acdModule.clear();
                    break;
                default:
                    // nothing to do
                    break;
            }
            bus.post(status);
        }
    }

    /**
     * Marks the session DISCONNECTING and asks native to disconnect. Teardown happens later, for
     * example when param 4368 arrives while DISCONNECTING, and then posts the reason stored here.
     */
    private void disconnect(Error pendingDisconnectionReason) {
        this.pendingDisconnectionReason = pendingDisconnectionReason;
        updateStatus(Status.DISCONNECTING);
        nativeInterface.disconnect();
    }

    /**
     * Called from jni_eventCB on param 4519 while CONNECTING. The values returned by installId,
     * appid and environment are not kept here.
     */
    public void authenticate() {
        Utils.installId(context);
        this.user.appid();
        this.user.environment();

        // Test mode wins over a stored JWT; with neither, nothing is registered and only an error
        // is logged.
        if (isTesting) {
            nativeInterface.nRegisterForTests();
        } else if (rtccJwt != null) {
            nativeInterface.registerJWT(rtccJwt);
        } else {
            log.e("authenticate() error: rtccJwt is null");
        }
    }

    // =================================================================================================================================================================
    // JNI CALLBACKS
    // =================================================================================================================================================================

    @Keep
    public synchronized void jni_callCB(final int cmd, final int callId, final int param, final String string) {
        // Listed codes reach callModule.handle and differ only in how param is logged: 29187 is
        // forwarded but still logged as unknown, and 29952 is forwarded without logging. Like
        // every jni_ instance callback, this holds the engine's lock.
        switch (cmd) {
            case 28928:
            case 29440:
                log.d("callCB(cmd=%s, callId=%d, param=%x, string=%s)", Constants.Call.valueOf(cmd), callId, param, string);
                callModule.handle(cmd, callId, param, string);
                break;
            case 24832:
                log.d("callCB(cmd=%s, callId=%d, param=%s, string=%s)", Constants.Call.valueOf(cmd), callId, Constants.CallType.valueOf(param), string);
                callModule.handle(cmd, callId, param, string);
                break;
            case 29187:
                callModule.handle(cmd, callId, param, string);
                log.w("callCB(cmd=%x, callId=%d, param=%x, string=%s) Unknown cmd", cmd, callId, param, string);
                break;
            case 29952:
                callModule.handle(cmd, callId, param, string);
                break;
            default:
                log.w("callCB(cmd=%x, callId=%d, param=%x, string=%s) Unknown cmd", cmd, callId, param, string);
                break;
        }
    }

    @Keep
    public synchronized void jni_videoCB(int cmd, int param) {
        // Profile changes and start/stop codes go to separate callModule handlers; unknown codes
        // are only logged.
        switch (cmd) {
            case 37392:
                log.d("videoCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Profile.valueOf(param));
                callModule.handleVideoProfile(param);
                break;
            case 37424:
            case 37440:
                log.d("videoCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(param));
                callModule.handleVideoStartStop(cmd, param);
                break;
            default:
                log.w("videoCB(cmd=%x, param=%x) Unknown cmd", cmd, param);
                break;
        }
    }

    @Keep
    public synchronized void jni_shareCB(int cmd, int param) {
        // Both codes go to the same start/stop handler, which receives the code to tell them
        // apart.
        switch (cmd) {
            case 37635:
            case 37636:
                log.d("shareCB(cmd=%s, param=%s)", Constants.Call.valueOf(cmd), Constants.Direction.valueOf(param));
                callModule.handleShareStartStop(cmd, param);
                break;
            default:
                log.w("shareCB(cmd=%x, param=%x) Unknown cmd", cmd, param);
                break;
        }
    }

    @Keep
    public synchronized void jni_audioCB(boolean start) {
        log.d("audioCB(start=%b)", start);
        // Audio changes are forwarded only while a call exists, as checked by enforceCall.
        if (Preconditions.enforceCall(log, this.callModule.call)) {
            callModule.handleAudio(start);
        }
    }

    @Keep
    public synchronized void jni_eventCB(int cmd, int param, String string) {
        switch (cmd) {
            case 4352:
                log.d("eventCB(cmd=%s, param=%s, string=%s) status=%s", Constants.Event.valueOf(cmd), Constants.ConnectionStatus.valueOf(param), string, status);
                // param is looked up as a ConnectionStatus for logging, and the nested switch acts
                // on it against the current status.
                switch (param) {
                    case 4368: // network error: fail a pending connection or flag the network as lost
                        switch (status) {
                            case CONNECTING:
                                teardown(Error.NETWORK_ERROR);
                                break;
                            case CONNECTED:
                                updateStatus(Status.NETWORK_LOST);
                                break;
                            case DISCONNECTING:
                                teardown();
                                break;
                            default:
                                // nothing to do
                                break;
                        }
                        break;
                    case 4384:
                        // Binds the user set in connect to this engine.
                        user.onBind(this);
                        break;
                    case 4432:
                        // Post-increment: the check sees the old count, so counts 0 to 100 only
                        // log and the 102nd retry event (old value 101) calls sendErrorReason. The
                        // counter keeps growing after that until it is reset.
                        if (connectionRetryCount++ > MAX_CONNECTION_RETRY_COUNT) {
                            log.i("Maximum connection retry count reached, disconnecting to preserve battery.");
                            sendErrorReason();
                        } else {
                            log.i("Connection retry count = " + connectionRetryCount);
                        }
                        break;
                    case 4448:
                        // nothing to do
                        break;
                    case 4519:
                        // Registration is attempted only while CONNECTING.
                        if (status == Status.CONNECTING) authenticate();
                        break;
                    case 4515:
                    case 4516:
                        sendErrorReason();
                        break;
                    case 4544:
                        // A late event during DISCONNECTING is ignored, so it cannot bring the
                        // session back to CONNECTED.
                        if (status == Status.DISCONNECTING) return;

                        // Resets the retry budget and posts CONNECTED only on the first such
                        // event; later repeats only refresh the display name.
                        connectionRetryCount = 0;
                        if (status != Status.CONNECTED) updateStatus(Status.CONNECTED);

                        if (user != null) {
                            // A non-empty string from native replaces the display name; otherwise
                            // the user recomputes it.
                            if (!TextUtils.isEmpty(string)) {
                                log.i("Overriding display name: " + string);
                                user.displayName(string);
                            } else {
                                user.updateDisplayName();
                            }
                        }
                        break;
                    case 4545:
                        // Native disconnect with NETWORK_ERROR as the reason; teardown follows
                        // later.
                        disconnect(Error.NETWORK_ERROR);
                        break;
                    default:
                        log.w("eventCB(cmd=%s, param=%x, string=%s) status=%s Unknown param", Constants.Event.valueOf(cmd), param, string, status);
                        break;
                }
                break;
            case 5376:
                log.d("eventCB(cmd=%s, param=%x, string=%s) status=%s", Constants.Event.valueOf(cmd), param, string, status);
                break;
            case 5888:
                Logger.INSTANCE.d("MEDIALOGCHUNKAVAILABLE: " + string);
                break;
            case 4608:
                log.d("eventCB(cmd=%s, param=%x, string=%s) error=%s", Constants.Event.valueOf(cmd), param, string, Error.BAD_CREDENTIALS.name(), status);
                // Stores BAD_CREDENTIALS and asks native to disconnect, then tears down at once;
                // teardown() keeps the stored reason, so listeners receive BAD_CREDENTIALS.
                disconnect(Error.BAD_CREDENTIALS);
                teardown();
                break;
            default:
                log.w("eventCB(cmd=%x, param=%x, string=%s) status=%s Unknown cmd", cmd, param, string, status);
                break;
        }
    }

    @Keep
    public synchronized void jni_dataChannelCB(final int id, final String uid, byte[] payload) {
        // Payload formatting runs only when debug logging is on.
        if (log.d()) log.d("dataChannelCB(id=%d, uid=%s, payload=%s)", id, uid, DataChannelModule.payloadToString(payload));
        dataChannelModule.handleOutBand(id, uid, payload);
    }

    @Keep
    public synchronized void jni_dataChannelAckCB(int ackId, int code, String uid) {
        if (log.d()) log.d("dataChannelAckCB(id=%d, flag=%d, uid=%s)", ackId, code, uid);
        dataChannelModule.handleAck(ackId, code, uid);
    }

    @Keep
    public synchronized void jni_dataChannelInBandCB(byte[] payload) {
        if (log.d()) log.d("dataChannelInbandCB(payload=%s)", DataChannelModule.payloadToString(payload));
        dataChannelModule.handleInBand(payload);
    }

    @Keep
    public synchronized void jni_rosterCB(int delta, int rosterLength) {
        log.d("rosterCB(delta=%d, rosterLength=%d)", delta, rosterLength);
        presenceModule.handleRoster(delta, rosterLength);
    }

    @Keep
    public synchronized void jni_presenceCB(int index, int status, int receiveOnlyStatus, String uid, boolean audio) {
        log.d("presenceCB(index=%d, value=%d, length=%d, uid=%s, isRoster=%b)", index, status, receiveOnlyStatus, uid, audio);
        // Presence updates without a uid are dropped.
        if (uid == null) {
            log.d("[uid] must not be null");
            return;
        }
        presenceModule.handlePresence(index, status, receiveOnlyStatus, uid, audio);
    }

    @Keep
    public synchronized void jni_audioFrequencyCB(int hertz) {
        log.d("audioFrequencyCB(frequency=%d)", hertz);
        callModule.handleAudioFrequency(hertz);
    }

    @Keep
    public synchronized void jni_audioFrameLengthCB(int param) {
        log.d("audioFrameLengthCB(frameLength=%d)", param);
        callModule.handleAudioFrameLength(param);
    }

    @Keep
    public synchronized void jni_floorCB(int[] floors) {
        if (log.d()) log.d("floorCB(%s)", Arrays.toString(floors));
        // Conference callbacks are dropped when no call is active.
        Call call = callModule.call;
        if (call != null) call.conferenceModule.handleFloor(floors);
    }

    @Keep
    public synchronized void jni_participantCB(int id, boolean spectator, boolean mute, boolean recording, boolean canShowVideo, boolean talking, boolean pinned) {
        if (log.d())
            log.d("participantCB(id=%d, isDeafened=%b, isMuted=%b, isAdmin=%b, isSendingVideo=%b, isTalking=%b, isLocked=%b", id, spectator, mute, recording, canShowVideo, talking, pinned);
        Call call = callModule.call;
        if (call != null)
            call.conferenceModule.handleParticipant(id, spectator, mute, recording, canShowVideo, talking, pinned);
    }

    @Keep
    public synchronized void jni_participantsCB(int pipid, @Nullable Participant[] participants) {
        if (log.d()) log.d("participantsCB(userId=%d, participants=%s)", pipid, Arrays.toString(participants));
        Call call = callModule.call;
        if (call != null)
            call.conferenceModule.handleParticipants(pipid, participants);
    }

    @Keep
    public synchronized void jni_jpegAvailable(byte[] image) {
        // Decodes the JPEG and reads its EXIF orientation; only 90, 180 and 270 lead to rotation.
        Bitmap rawBitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        int orientation = Exif.getOrientation(image);

        Bitmap rotatedBitmap = rawBitmap;
        // Rotation first copies the bitmap at the same size, then creates a rotated copy with the
        // matrix, with filtering on for both steps.
        if (rawBitmap != null && (orientation == 90 || orientation == 180 || orientation == 270)) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);
            rotatedBitmap = Bitmap.createScaledBitmap(rawBitmap, rawBitmap.getWidth(), rawBitmap.getHeight(), true);
            rotatedBitmap = Bitmap.createBitmap(rotatedBitmap, 0, 0, rotatedBitmap.getWidth(), rotatedBitmap.getHeight(), matrix, true);
        }

        // A buffer that does not decode posts nothing. Otherwise screenshare is marked as
        // receiving when a call exists, and the bitmap, rotated if needed, is posted.
        if (rawBitmap != null) {
            Call call = callModule.call;
            if (call != null) {
                call.screenshareModule.updateReceivingStatus(true);
            }
            bus.post(new ProgressivexEvent(rotatedBitmap, ProgressivexEvent.SOURCE_JPEG));
        }
    }

    @Keep
    public synchronized void jni_progressivexCB(int params) {
        // A single-slot cache receives the frame fetched from native; nothing is posted if none
        // arrived.
        FrameCache frameCache = new FrameCache(1);
        Jni.nCallGetProgressivexFrame(frameCache);
        Frame frame = frameCache.lastFrame();
        if (frame != null) {
            bus.post(new ProgressivexEvent(frame.bitmap, ProgressivexEvent.SOURCE_PROGRESSIVEX));
        }
    }

    @Keep
    public synchronized void jni_progressivexStop() {
        bus.post(new ProgressivexStopEvent());
    }

    @Keep
    public synchronized void jni_userRegistrationCB(int status, int length) {
        log.d("userRegistrationCB(status=%s, length=%d)", Constants.RegistrationStatus.valueOf(status), length);
        user.handleRegistration(status, length);
    }

    @Keep
    public synchronized void jni_meetingpointCB(int cmd, int param, Object data) {
        // Config and control events go to different handlers; unknown commands are only logged and
        // their data is not forwarded.
        switch (cmd) {
            case 12288:
                log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointConfig.valueOf(param), String.valueOf(data));
                meetingPointModule.handleConfig(param, data);
                break;
            case 12304:
                log.d("meetingpointCB(cmd=%s, param=%s, data=%s)", Constants.MeetingPointEvent.valueOf(cmd), Constants.MeetingPointControl.valueOf(param), String.valueOf(data));
                meetingPointModule.handleControl(param, data);
                break;
            default:
                log.w("meetingpointCB(cmd=%x, param=%x, data=%s) Unknown cmd", cmd, param, String.valueOf(data));
                break;
        }
    }

    @Keep
    public synchronized void jni_meetingpointErrorCB(int event, int action, String mpid, @Nullable String message) {
        // The two known events differ only in logging; every event, known or not, is forwarded to
        // handleError.
        if (event == 12288) {
            log.d("meetingpointErrorCB(cmd=%s, action=%s, mpid=%s, message=%s)", Constants.MeetingPointEvent.valueOf(event), Constants.MeetingPointAction.valueOf(action), mpid, message);
        } else if (event == 12304) {
            log.d("meetingpointErrorCB(cmd=%s, action=%s, mpid=%s, message=%s)", Constants.MeetingPointEvent.valueOf(event), Constants.MeetingPointAction.valueOf(action), mpid, message);
        } else {
            log.w("meetingpointErrorCB(cmd=%x, action=%x, mpid=%s, message=%s) Unknown cmd", event, action, mpid, message);
        }
        meetingPointModule.handleError(event, action, mpid, message);
    }

    @Keep
    public synchronized void jni_acdQueueCB(int position, int length) {
        log.d("acdPositionCB(index=%d, length=%d)", position, length);
        acdModule.handleQueue(position, length);
    }

    @Keep
    public synchronized void jni_acdReadyCB(String mpid) {
        log.d("acdReadyCB(uid=%s)", mpid);
        acdModule.handleReady(mpid);
    }

    @Keep
    public synchronized void jni_onAnalyticsReady(int handle) {
        // Passes the settings from setupAnalytics, which may be null, together with this engine's
        // UUID and the native handle.
        RtccHelper.INSTANCE.onAnalyticsReady(analyticsRepository, analyticsUploadUrl, analyticsUploadToken, analyticsUuid, handle);
    }

    // =================================================================================================================================================================
    // JNI
    // =================================================================================================================================================================

    /**
     * @see Jni
     */
    @SuppressWarnings("WeakerAccess")
    public interface Native {
        /**
         * Default implementation used by init, in which each method forwards directly to a static
         * Jni call; other implementations can be passed to the public constructor.
         */
        Native JNI = new Native() {
            @Override
            public void setLoggerLevel(int level) {
                Jni.nSetLoggerLevel(level);
            }

            @Override
            public void connect(final Rtcc rtcc, int strict, int min, int rev, boolean disableUsapTurn, boolean disableLocalUdp, boolean attendeeSslPlugin, boolean advancedAnnotations, String liveTranslationLanguage, String devicePlatform, String deviceModel, String osVersion, String packageName, String hap, @NonNull String networkType, String carrier, String X_RTCC_DELEGATION, int internetType) {
                Jni.nConnect(rtcc, strict, min, rev, disableUsapTurn, disableLocalUdp, attendeeSslPlugin, advancedAnnotations, liveTranslationLanguage, devicePlatform, deviceModel, osVersion, packageName, hap, networkType, carrier, X_RTCC_DELEGATION, internetType);
            }

            @Override
            public int registerJWT(String rtccJwt) {
                return Jni.nRegisterJWT(rtccJwt);
            }

            @Override
            public void disconnect() {
                Jni.nDisconnect();
            }

            @Override
            public void disconnectEnd() {
                Jni.nDisconnectEnd();
            }

            @Override
            public void brutalDisconnect() {
                Jni.nBrutalDisconnect();
            }

            @Override
            public void nRegisterForTests() {
                Jni.nRegisterForTests();
            }
        };

        void setLoggerLevel(int level);

        /**
         * Parameter order must match the call in Rtcc.connect, which passes deviceType last.
         */
        void connect(final Rtcc rtcc, int strict, int min, int rev, boolean disableUsapTurn, boolean disableLocalUdp, boolean attendeeSslPlugin, boolean advancedAnnotations, String liveTranslationLanguage, String devicePlatform, String deviceModel, String osVersion, String packageName, String hap, @NonNull String networkType, String carrier, String X_RTCC_DELEGATION, int deviceType);

        int registerJWT(String rtccJwt);

        void disconnect();

        void disconnectEnd();

        void brutalDisconnect();

        void nRegisterForTests();
    }
}
