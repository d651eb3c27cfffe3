/*
 * Builds a snapshot of the local side of the current call and serializes it to JSON. create reads
 * the Rtcc singleton's context and current call. It combines the participant id, role, use case
 * and product ids from the Session with nested records for the app, OS, screen sharing, video
 * player, microphone, camera, AR and live QR support, then passes them to the private constructor.
 * Each nested class has a static create that reads one source; Share, Player, Micro and Camera
 * return null when there is no call. toJson hands the whole tree to Moshi, with keys taken from
 * the @Json annotations.
 */
package com.lanmezo.universal.internal.model;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.lanmezo.pratik.extensions.ContextExtensionsKt;
import com.lanmezo.pratik.utils.SdkUtilsKt;
import com.lanmezo.universal.ar.ArCoreState;
import com.lanmezo.universal.internal.ui.videoplayer.VideoProducerExtensionsKt;
import com.lanmezo.universal.internal.view.MyVideoProducerCameraView;
import com.lanmezo.universal.internal.view.UvcProducer;
import com.lanmezo.universal.model.CallParameters;
import com.lanmezo.universal.model.Moshi;
import com.lanmezo.universal.model.Session;
import com.squareup.moshi.Json;

import net.midanex.sdk.Call;
import net.midanex.sdk.Participant;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.ScreenshareModule;
import net.midanex.sdk.ScreenshareProducer;
import net.midanex.sdk.VideoModule;
import net.midanex.sdk.VideoProducer;
import net.midanex.sdk.internal.view.ScreenshareProducerView;
import net.midanex.sdk.util.Utils;

/**
 * JSON representation of the context state.
 */
public class State {

    /**
     * Own participant id in a conference call, otherwise 0.
     */
    @Json(name = "id") public final int id;
    /**
     * One of "host", "attendee" or "guest", or null when there is no session.
     */
    @Json(name = "role") public final String role;

    @Json(name = "usecase") public final int usecaseId;
    @Json(name = "product") public final int productId;

    @Json(name = "camera") public final Camera camera;
    @Json(name = "micro") public final Micro micro;
    @Json(name = "player") public final Player player;
    @Json(name = "share") public final Share share;
    @Json(name = "os") public final Os os;
    @Json(name = "app") public final App app;
    @Json(name = "ar") public final ArCoreState ar;
    /**
     * Whether a barcode detector reports itself operational on this device.
     */
    @Json(name = "live_qr") public final boolean liveQr;

    private State(
            int id,
            String role,

            int usecaseId,
            int productId,

            Camera camera,
            Micro micro,
            Player player,
            Share share,
            Os os,
            App app,
            ArCoreState ar,
            boolean liveQr
    ) {
        this.id = id;
        this.role = role;
        this.usecaseId = usecaseId;
        this.productId = productId;
        this.camera = camera;
        this.micro = micro;
        this.player = player;
        this.share = share;
        this.os = os;
        this.app = app;
        this.ar = ar;
        this.liveQr = liveQr;
    }

    /**
     * Builds a new State on every call from the current call and session.
     */
    @NonNull public static State create(@NonNull Session session) {
        Rtcc rtcc = Rtcc.instance();
        Context context = rtcc.context();
        // The call may be absent. Every helper below that takes it handles null, and getId then
        // yields 0.
        Call call = rtcc.call().get();

        int id = getId(call);
        String role = getRole(session);
        int usecase = getUsecaseId(session);
        int producId = getProductId(session);
        App app = App.create(context);
        Os os = Os.create(context);
        Share share = Share.create(session, call);
        Player player = Player.create(call);
        Micro micro = Micro.create(call);
        Camera camera = Camera.create(call);
        ArCoreState ar = ArCoreState.get();
        boolean liveQr = isLiveQrAvailable(context);

        return new State(id, role, usecase, producId, camera, micro,
                player, share, os, app, ar, liveQr);
    }

    /**
     * Only a conference exposes a myself participant. A one-to-one call, no call, or a conference
     * whose myself is null all give 0.
     */
    private static int getId(@Nullable Call call) {
        Participant me = (call != null && call.isConference())
                ? call.conference().myself() : null;
        return me != null ? me.id() : 0;
    }

    /**
     * A missing session and a missing product id both map to 0, so the product field is never
     * null.
     */
    private static int getProductId(Session session) {
        if (session == null) return 0;
        Integer id = session.usecase.productId;
        return id == null ? 0 : id;
    }

    /**
     * A null role and any role other than HOST or ATTENDEE both map to "guest"; only a null
     * session gives null.
     */
    private static String getRole(Session session) {
        if (session == null) return null;
        Session.Role role = session.config.role();
        if (role == null) return "guest";
        switch(role) {
            case HOST: return "host";
            case ATTENDEE : return "attendee";
            default: return "guest";
        }
    }

    private static int getUsecaseId(Session session) {
        return session == null ? 0 : session.usecase.idInt();
    }

    /**
     * Builds a throwaway detector only to ask isOperational, then releases it before returning.
     */
    private static boolean isLiveQrAvailable(Context context) {
        BarcodeDetector detector = new BarcodeDetector.Builder(context)
                .setBarcodeFormats(0).build();
        boolean liveQr = detector.isOperational();
        detector.release();
        return liveQr;
    }

    /**
     * Serializes through the project's Moshi helper, using State.class as the adapter type.
     */
    public String toJson() {
        return Moshi.toJson(State.class, this);
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static class App {

        @Json(name = "name") public final String name;
        @Json(name = "id") public final String packageName;
        @Json(name = "version") public final Version version;

        public App(String name, String packageName, Version version) {
            this.name = name;
            this.packageName = packageName;
            this.version = version;
        }

        /**
         * The name comes from Utils.appName, the id is the package name, and the version combines
         * the version name and code.
         */
        public static App create(Context context) {
            String appName = Utils.appName(context);
            String appId = context.getPackageName();
            Version version = Version.create(context);
            return new App(appName, appId, version);
        }

        public static class Version {

            @Json(name = "name") public final String name;
            @Json(name = "code") public final int code;

            public Version(String name, int code) {
                this.name = name;
                this.code = code;
            }

            public static Version create(Context context) {
                String versionName = ContextExtensionsKt.appVersionName(context);
                int versionCode = Utils.appVersionCode(context);
                return new Version(versionName, versionCode);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static class Os {

        @Json(name = "name") public final String name;
        @Json(name = "type") public final String type;
        @Json(name = "version") public final Version version;

        public Os(String name, String type, Version version) {
            this.name = name;
            this.type = type;
            this.version = version;
        }

        public static Os create(Context context) {
            String osName = "android";
            // screenLayout packs several fields into one value, and the mask keeps only the size
            // bits.
            int size = context.getResources().getConfiguration().screenLayout &
                    Configuration.SCREENLAYOUT_SIZE_MASK;  // 1 = small, 2 = normal, 3 = large
            // Large and extra-large screens count as tablets; small, normal and undefined sizes
            // count as phones.
            boolean tablet = size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
            String osType = tablet ? "tablet" : "phone";
            Version version = Version.create();
            return new Os(osName, osType, version);
        }

        public static class Version {

            @Json(name = "name") public final String name;
            @Json(name = "code") public final int code;

            public Version(String name, int code) {
                this.name = name;
                this.code = code;
            }

            /**
             * Pairs the release string from Build.VERSION with the SDK level from sdkVersion.
             */
            public static Version create() {
                String versionName = Build.VERSION.RELEASE;
                int versionCode = SdkUtilsKt.sdkVersion();
                return new Version(versionName, versionCode);
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static class Share {

        @Json(name = "started") public final boolean started;
        @Json(name = "type") public final String type;
        @Json(name = "url") public final String url;
        @Json(name = "action") public final String action;

        public Share(boolean started, String type, String url, String action) {
            this.started = started;
            this.type = type;
            this.url = url;
            this.action = action;
        }

        /**
         * Returns null when there is no call; the session is read only after that check, through
         * getAction.
         */
        public static Share create(@NonNull Session session, @Nullable Call call) {
            if (call == null) return null;
            ScreenshareModule screenshare = call.screenshare();
            boolean started = screenshare.isSending();
            ScreenshareProducer producer = screenshare.producer();
            String type = getType(producer);
            String url = getUrl(producer);
            String action = getAction(session);
            return new Share(started, type, url, action);
        }

        /**
         * Checks the displayed flags in a fixed order and returns the first match. If the prompt
         * and a gallery are both shown, the result is "popup"; if none is shown, it is null.
         */
        private static String getAction(@NonNull Session session) {
            CallParameters parameters = session.parameters;
            if (parameters.isSharePromptDisplayed) {
                return "popup";
            } else if (parameters.isSharePictureGalleryDisplayed) {
                return "picture";
            } else if (parameters.isShareVideoGalleryDisplayed) {
                return "video";
            } else if (parameters.isShareViewFinderDisplayed) {
                return "photo";
            } else {
                return null;
            }
        }

        /**
         * A WebView producer means a URL is being shared, and a ScreenshareProducerView covers
         * both pictures and photos under one string. A null producer fails both instanceof tests
         * and gives null.
         */
        private static String getType(ScreenshareProducer producer) {
            if (producer instanceof WebView) {
                return "url";
            } else if (producer instanceof ScreenshareProducerView) {
                return "picture photo";
            } else {
                return null;
            }
        }

        /**
         * Only a WebView producer has a URL, and it is read live from the view.
         */
        private static String getUrl(ScreenshareProducer producer) {
            if (producer instanceof WebView) {
                return ((WebView) producer).getUrl();
            } else {
                return null;
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static class Player {

        @Json(name = "started") public final boolean started;
        @Json(name = "paused") public final boolean paused;
        @Json(name = "seek") public final long seek;

        public Player(boolean started, boolean paused, long seek) {
            this.started = started;
            this.paused = paused;
            this.seek = seek;
        }

        /**
         * Reports real player state only when video is being sent and the producer is the player
         * view. Otherwise it reports a stopped, unpaused player with seek 0, and it returns null
         * when there is no call.
         */
        public static Player create(@Nullable Call call) {
            if (call == null) return null;
            VideoModule video = call.video();
            VideoProducer producer = video.producer();
            return video.isSending() && VideoProducerExtensionsKt.isMyVideoProducerPlayerView(producer)
                    ? VideoProducerExtensionsKt.toPlayer(producer) : new Player(false, false, 0);
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static class Micro {

        @Json(name = "started") public final boolean started;

        public Micro(boolean started) {
            this.started = started;
        }

        /**
         * The microphone counts as started when the recorder is not muted; there is no Micro when
         * there is no call.
         */
        public static Micro create(@Nullable Call call) {
            return call == null ? null : new Micro(!call.audio().isRecorderMuted());
        }
    }

    ////////////////////////////////////////////////////////////////////////////////

    public static class Camera {

        @Json(name = "started") public final boolean started;
        @Json(name = "paused") public final boolean paused;
        @Json(name = "torch") public final Torch torch;
        @Json(name = "source") public final String source;
        /**
         * Whole percent set by create through getZoom, so it is between 0 and 100 there.
         */
        @Json(name = "zoom") public final int zoom;
        /**
         * True only when the producer is a UvcProducer.
         */
        @Json(name = "usb") public final boolean usb;

        public Camera(boolean started, boolean paused, Torch torch, String source,
                      int zoom, boolean usb) {
            this.started = started;
            this.paused = paused;
            this.torch = torch;
            this.source = source;
            this.zoom = zoom;
            this.usb = usb;
        }

        /**
         * There are three outcomes. A camera view that is sending reports its own state, source
         * and zoom, with usb false. A sending UvcProducer reports its state and zoom with no
         * source, no torch and usb true. Anything else, including when nothing is sent, reports a
         * stopped camera with zoom 0 and the source configured in the call parameters.
         */
        public static Camera create(@Nullable Call call) {
            if (call == null) return null;
            VideoModule video = call.video();
            VideoProducer producer = video.producer();
            if (video.isSending()) {
                if (producer instanceof MyVideoProducerCameraView) {
                    MyVideoProducerCameraView view = (MyVideoProducerCameraView) producer;
                    return new Camera(view.isStarted(), view.isPaused(),
                            Torch.create(view), getSource(view.getSource()),
                            getZoom(view.getZoom()), false);
                } else if (producer instanceof UvcProducer) {
                    UvcProducer view = (UvcProducer) producer;
                    return new Camera(view.isStarted(), view.isPaused(),
                            Torch.create(null), null, getZoom(view.getZoom()), true);
                }
            }
            return new Camera(false, false, Torch.create(null),
                    getSource(call.parameters().cameraSource()), 0, false);
        }

        /**
         * Any source whose isFront is false is reported as "rear"; null stays null.
         */
        private static String getSource(@Nullable VideoModule.CameraSource source) {
            return source == null ? null : source.isFront() ? "front" : "rear";
        }

        /**
         * Turns a fraction into a whole percent clamped to 0..100, for example 0.456 becomes 46,
         * 1.3 becomes 100 and -0.2 becomes 0.
         */
        private static int getZoom(float zoom) {
            return Math.max(Math.min(Math.round(zoom * 100), 100), 0);
        }

        public static class Torch {
            @Json(name = "started") public final boolean started;
            @Json(name = "available") public final boolean available;
            public Torch(boolean started, boolean available) {
                this.started = started;
                this.available = available;
            }
            /**
             * A null view, passed for USB and stopped cameras, gives a torch that is neither
             * started nor available.
             */
            public static Torch create(MyVideoProducerCameraView view) {
                return view == null ? new Torch(false, false) : new Torch(view.isFlashEnabled(), view.isFlashAvailable());
            }
        }
    }
}
