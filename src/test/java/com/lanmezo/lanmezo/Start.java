package com.lanmezo.lanmezo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.login.LoginDebugMode;
import com.lanmezo.universal.scenario.ScenarioService;
import com.lanmezo.stubs.platform.PlatformServer;

import net.midanex.sdk.VideoModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, Start): runs the app in Robolectric as a phone would. The manifest's
 * providers are created, then its application class gets its onCreate; then the launcher activity
 * starts, or, given -Dlink=URL, the manifest's VIEW activity for that link. It follows the
 * activities that get started and prints each screen's visible text. The platform stand-in runs
 * in the same process and the app's own settings point at it.
 * -Dtap=A,B taps the buttons labelled A then B as they show ("Allow" or "Deny" answers a permission request; "Hint=text" types
 * text into the field of that hint; "Back" presses the back button; "touch" taps the middle of the screen; an image button is tapped by its content
 * description; pick:ITEM selects a list's item, item:N taps a grid's Nth item (a gallery's), drag:X1:Y1:X2:Y2 drags a finger over the last screen;
 * peer:accept:UID, peer:ready:UID (an agent takes the ACD request), peer:call:UID, peer:say:UID:TEXT, peer:admit:MPID, peer:do:DATA (in-band: an action, an annotation),
 * peer:drive:MODE:COLOR, peer:speak:PID:TEXT, peer:camera:on|off and peer:hangup are the remote party's acts, see Peer, and
 * peer:push:KEY=VALUE&KEY=VALUE the push service's (a notification is tapped by its title or text); gps:LAT:LON: the
 * phone's GPS reports a fix; Home and Return: the user leaves the screen on top for the home screen and comes back; Launcher: the user taps
 * the app's icon); -Dlog prints the app's log. An activity started with FLAG_ACTIVITY_CLEAR_TOP finishes its instance already there.
 * The phone has a back and a front camera; the back one zooms and has a torch; a shown
 * TextureView gets its surface as a phone's renderer gives it.
 * -Dclip=TEXT puts TEXT on the clipboard first ({platform}/ stands for the platform stand-in's root URL), for the
 * launcher's "Paste a link": -Dclip={platform}/a/flow1 "-Dtap=Paste a link" opens a digital flow; a dialog's list
 * item is tapped by its text.
 * <pre>mvn -B -q test -Dtest=Start [-Dlink=https://app.platform.example/call/direct0001] [-Dtap=Accept,Allow]</pre>
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class Start {

    /** The platform stand-in, one per process, kept running. */
    public static PlatformServer platform;
    /** The manifest's application (VisualSupport), created by {@link Phone}. */
    public static Application app;

    /**
     * What a phone's ActivityThread does for the app: the manifest's providers first, then the
     * manifest's application class, attached to this context, and its onCreate.
     */
    public static class Phone extends Application {
        /** The platform's dangerous permissions that the manifest asks for: the user grants them. */
        private static final Set<String> RUNTIME_PERMISSIONS = new HashSet<>(Arrays.asList(
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS));

        @Override
        public void onCreate() {
            super.onCreate();
            try {
                synchronized (Start.class) {
                    if (platform == null) platform = new PlatformServer().start();
                }
                dalvik();
                freshProcess();
                grantInstallPermissions(this);
                // a phone has GPS
                shadowOf(getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
                // and a back and a front camera
                for (int facing : new int[]{Camera.CameraInfo.CAMERA_FACING_BACK, Camera.CameraInfo.CAMERA_FACING_FRONT}) {
                    Camera.CameraInfo camera = new Camera.CameraInfo();
                    camera.facing = facing;
                    camera.orientation = 90;
                    ShadowCamera.addCameraInfo(facing, camera);
                }
                // the engine's camera sources are read from them in a new process
                Method find = VideoModule.CameraSource.class.getDeclaredMethod("find", int.class);
                find.setAccessible(true);
                setStatic(VideoModule.CameraSource.class.getField("BACK"), find.invoke(null, Camera.CameraInfo.CAMERA_FACING_BACK));
                setStatic(VideoModule.CameraSource.class.getField("FRONT"), find.invoke(null, Camera.CameraInfo.CAMERA_FACING_FRONT));
                camera();
                HttpClientModule.Companion.initDeveloperBaseUrl(platform.baseUrl());
                LoginDebugMode.INSTANCE.setDebugUrl1(platform.rootUrl() + "login");
                for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider((Class) Class.forName(info.name)).create(info);
                }
                setting("apiBaseUrl", platform.baseUrl());
                Gallery.FILES.clear();
                Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
                bindable(ScenarioService.class);
                String name = manifestApplication();
                app = (Application) Class.forName(name).getDeclaredConstructor().newInstance();
                Method attach = Application.class.getDeclaredMethod("attach", Context.class);
                attach.setAccessible(true);
                attach.invoke(app, getBaseContext());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            app.onCreate();
        }

        /** A phone's camera zooms and has a torch. */
        private static void camera() {
            Camera camera = Camera.open(0);
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "10");
            // the ratio (x100) of each zoom step, 0 to max-zoom: 1x to 4x
            parameters.set("zoom-ratios", "100,130,160,190,220,250,280,310,340,370,400");
            parameters.set("flash-mode-values", "off,auto,on,torch");
            camera.setParameters(parameters);
            camera.release();
        }

        /** A service that the app binds to: created as the system would, its binder handed to each bind. */
        private void bindable(Class<? extends Service> type) {
            Service service = Robolectric.buildService(type).create().get();
            shadowOf(this).setComponentNameAndServiceForBindService(new ComponentName(this, type), service.onBind(new Intent(this, type)));
        }

        /**
         * Retrofit finds the phone's VM (Dalvik), so it answers callbacks on the main thread as on a
         * phone; when the phone's app ends, the JVM's platform is back for tests without the phone.
         */
        private static void dalvik() throws Exception {
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                Method find = Class.forName("retrofit2.Platform").getDeclaredMethod("findPlatform");
                find.setAccessible(true);
                retrofitPlatform(find.invoke(null));
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }

        @Override
        public void onTerminate() {
            try {
                Constructor<?> java = Class.forName("retrofit2.Platform").getDeclaredConstructor(boolean.class);
                java.setAccessible(true);
                retrofitPlatform(java.newInstance(true));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            super.onTerminate();
        }

        private static void retrofitPlatform(Object platform) throws Exception {
            setStatic(Class.forName("retrofit2.Platform").getDeclaredField("PLATFORM"), platform);
        }

        /** Sets a static (final) field, as a new process's class initialisation would. */
        private static void setStatic(Field field, Object value) throws Exception {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            sun.misc.Unsafe unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            unsafe.putObject(unsafe.staticFieldBase(field), unsafe.staticFieldOffset(field), value);
        }

        /** A phone starts the app in a new process: the singletons of an earlier run in this JVM go. */
        private static void freshProcess() throws Exception {
            CONTROLLERS.clear();
            for (String singleton : new String[]{"net.midanex.sdk.Rtcc", "com.lanmezo.universal.Universal", "com.lanmezo.universal.media.MediaExporter", "com.lanmezo.extras.debug.Debug"}) {
                Field instance = Class.forName(singleton).getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            }
            Field paths = Class.forName("androidx.core.content.FileProvider").getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        }

        /** The manifest's application class (Robolectric's config names Phone in its place). */
        private static String manifestApplication() throws Exception {
            Properties config = new Properties();
            try (InputStream in = Start.class.getResourceAsStream("/com/android/tools/test_config.properties")) {
                config.load(in);
            }
            Element application = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(config.getProperty("android_merged_manifest"))).getElementsByTagName("application").item(0);
            return application.getAttribute("android:name");
        }

        /** The manifest's permissions that a phone grants at install: all but the runtime ones. */
        private static void grantInstallPermissions(Application application) throws Exception {
            List<String> granted = new ArrayList<>();
            for (String permission : application.getPackageManager().getPackageInfo(application.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions) {
                if (!RUNTIME_PERMISSIONS.contains(permission)) granted.add(permission);
            }
            shadowOf(application).grantPermissions(granted.toArray(new String[0]));
        }

        /** Universal.settings().<name>().set(value): the SDK's own setting. */
        private static void setting(String name, Object value) throws Exception {
            Object settings = Class.forName("com.lanmezo.universal.Universal").getMethod("settings").invoke(null);
            Object lazy = settings.getClass().getMethod(name).invoke(settings);
            lazy.getClass().getMethod("set", Object.class).invoke(lazy, value);
        }
    }

    @Test
    public void start() {
        String link = System.getProperty("link");
        Intent intent = link == null || link.isEmpty()
                ? new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        if (System.getProperty("log") != null) ShadowLog.stream = System.out;
        String clip = System.getProperty("clip");
        if (clip != null) clip(clip.replace("{platform}/", platform.rootUrl()));
        for (String file : System.getProperty("gallery", "").split(",")) {
            if (!file.isEmpty()) Gallery.FILES.add(new File(file));
        }
        String tap = System.getProperty("tap", "");
        for (int i = 0, from = 0, depth = 0; i <= tap.length(); i++) { // a comma in a label's JSON doesn't end it
            char c = i < tap.length() ? tap.charAt(i) : ',';
            depth += c == '{' ? 1 : c == '}' ? -1 : 0;
            if (c == ',' && depth == 0) {
                String label = tap.substring(from, i).trim();
                if (!label.isEmpty()) TAPS.add(label);
                from = i + 1;
            }
        }
        List<Activity> screens = run(intent, 10);
        System.out.println(screens.isEmpty() ? "No screen for " + intent : "Screens: " + screens.size());
    }

    /** What the user copied: text on the clipboard. */
    public static void clip(String text) {
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * Starts what the intent resolves to, then, in turn, each activity that the app starts (the
     * system's permission dialog aside) and the next tap once nothing new starts; prints each screen.
     */
    public static List<Activity> run(Intent intent, int max) {
        List<Activity> screens = new ArrayList<>();
        while (screens.size() < max) {
            if (intent != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) {
                Activity activity = launch(intent);
                if (activity != null) {
                    screens.add(activity);
                    print(activity);
                }
            } else if (intent == null) {
                if (TAPS.isEmpty() || !tap(screens, TAPS.get(0))) break;
                System.out.println("[tapped] " + TAPS.remove(0));
                settle();
                if (!screens.isEmpty()) print(top(screens));
            }
            end(screens);
            for (Activity screen : screens) render(screen.getWindow().getDecorView());
            runServices();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return screens;
    }

    /** The services the app runs now, by class name. */
    public static final Map<String, ServiceController<? extends Service>> SERVICES = new HashMap<>();

    /** What the system does with the services the app starts and stops: create, start command, destroy. */
    public static void runServices() {
        Application application = RuntimeEnvironment.getApplication();
        for (Intent started; (started = shadowOf(application).getNextStartedService()) != null; ) {
            String name = started.getComponent().getClassName();
            try {
                ServiceController<? extends Service> service = SERVICES.get(name);
                if (service == null) {
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), started).create();
                    SERVICES.put(name, service);
                }
                service.withIntent(started).startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                System.out.println("No class for " + started.getComponent());
            }
        }
        for (Intent stopped; (stopped = shadowOf(application).getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = SERVICES.remove(stopped.getComponent().getClassName());
            if (service != null) service.destroy();
        }
        for (Iterator<ServiceController<? extends Service>> it = SERVICES.values().iterator(); it.hasNext(); ) {
            ServiceController<? extends Service> service = it.next();
            if (shadowOf(service.get()).isStoppedBySelf()) {
                it.remove();
                service.destroy();
            }
        }
    }

    private static final Map<Activity, ActivityController<? extends Activity>> CONTROLLERS = new IdentityHashMap<>();

    /** As a phone's renderer does, a shown TextureView gets its surface once and tells its listener. */
    private static void render(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextureView && ((TextureView) view).getSurfaceTexture() == null) {
            TextureView texture = (TextureView) view;
            texture.setSurfaceTexture(new SurfaceTexture(0));
            if (texture.getSurfaceTextureListener() != null) {
                texture.getSurfaceTextureListener().onSurfaceTextureAvailable(texture.getSurfaceTexture(), view.getWidth(), view.getHeight());
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) render(((ViewGroup) view).getChildAt(i));
        }
    }

    /** As the system does, a screen that finished is paused, stopped and destroyed. */
    private static void end(List<Activity> screens) {
        for (Activity activity : screens) {
            ActivityController<? extends Activity> controller = CONTROLLERS.remove(activity);
            if (controller == null) continue;
            if (!activity.isFinishing()) CONTROLLERS.put(activity, controller);
            else if (!activity.isDestroyed()) controller.pause().stop().destroy();
        }
    }

    /** The screen on top: the last one started that is not finishing (else the last one). */
    public static Activity top(List<Activity> screens) {
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (!screens.get(i).isFinishing()) return screens.get(i);
        }
        return screens.get(screens.size() - 1);
    }

    /** The -Dtap labels, in order: the user's taps on buttons of that text; "Allow" grants asked permissions, "Deny" refuses them. */
    public static final List<String> TAPS = new ArrayList<>();
    private static final Set<Object> ANSWERED = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Taps the label where it shows now: an open dialog, then the screens, last first, then a notification's actions. */
    public static boolean tap(List<Activity> screens, String label) {
        if (label.startsWith("peer:")) {
            String[] parts = label.split(":", 4);
            switch (parts[1]) {
                case "accept": Peer.acceptDirect(parts[2]); return true;
                case "call": Peer.callIn(parts[2]); return true;
                case "say": Peer.say(parts[2], parts[3]); return true;
                case "hangup": Peer.hangUp(); return true;
                case "camera": Peer.camera("on".equals(parts[2])); return true;
                case "drive": Peer.drive(parts[2], parts[3]); return true;
                case "standalone": Peer.standalone(); return true;
                case "picture": Peer.picture(parts[2]); return true;
                case "speak": Peer.speak(Integer.parseInt(parts[2]), parts[3]); return true;
                case "admit": Peer.admit(parts[2]); return true;
                case "ready": Peer.ready(parts[2]); return true;
                case "do": Peer.inBand(label.substring("peer:do:".length())); return true;
                case "push": Peer.push(pushData(label.substring("peer:push:".length()))); return true;
                default: return false;
            }
        }
        if (label.startsWith("drag:")) {
            String[] xy = label.split(":");
            Activity top = screens.get(screens.size() - 1);
            long time = SystemClock.uptimeMillis();
            int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
            for (int i = 0; i < 3; i++) {
                int end = i == 0 ? 1 : 3;
                top.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 100, actions[i], Float.parseFloat(xy[end]), Float.parseFloat(xy[end + 1]), 0));
            }
            return true;
        }
        if (label.startsWith("wait:")) {
            for (int i = Integer.parseInt(label.substring(5)); i > 0; i--) {
                settle();
                runServices();
            }
            return true;
        }
        if (label.startsWith("gps:")) { // the phone's GPS reports a fix: gps:LAT:LON
            String[] fix = label.split(":");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(fix[1]));
            location.setLongitude(Double.parseDouble(fix[2]));
            location.setAccuracy(5f);
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            return true;
        }
        if (label.startsWith("page:")) { // the shown page's script calls a local action: page:ACTION:JSON
            String[] call = label.split(":", 3);
            Object android = shadowOf(find(top(screens).getWindow().getDecorView(), WebView.class)).getJavascriptInterface("Android");
            try {
                android.getClass().getMethod(call[1], String.class).invoke(android, call[2]);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            return true;
        }
        if ("Home".equals(label)) { // the user goes to the home screen: the screen on top pauses and stops
            CONTROLLERS.get(top(screens)).pause().stop();
            return true;
        }
        if ("Launcher".equals(label)) { // the user taps the app's icon on the home screen
            RuntimeEnvironment.getApplication().startActivity(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            return true;
        }
        if ("Return".equals(label)) { // and comes back to it
            CONTROLLERS.get(top(screens)).restart().resume();
            return true;
        }
        if ("Back".equals(label)) { // the system's back button, on the screen on top
            top(screens).onBackPressed();
            return true;
        }
        if ("touch".equals(label)) { // a finger taps the middle of the screen on top
            View decor = top(screens).getWindow().getDecorView();
            long time = SystemClock.uptimeMillis();
            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                top(screens).dispatchTouchEvent(MotionEvent.obtain(time, time, action, decor.getWidth() / 2f, decor.getHeight() / 2f, 0));
            }
            return true;
        }
        List<View> roots = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        }
        for (int i = screens.size() - 1; i >= 0; i--) {
            Activity activity = screens.get(i);
            if (activity.isFinishing()) continue;
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (("Allow".equals(label) || "Deny".equals(label)) && request != null && ANSWERED.add(request)) {
                boolean allow = "Allow".equals(label);
                if (allow) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                // once denied, a permission is asked again only after the app explains it (not denied for good)
                for (String permission : allow ? new String[0] : request.requestedPermissions) {
                    shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
                }
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                return true;
            }
            roots.add(activity.getWindow().getDecorView());
        }
        for (View root : roots) {
            RecyclerView grid = label.startsWith("item:") ? find(root, RecyclerView.class) : null;
            if (grid != null) { // "item:N": a finger taps the list's Nth item (from 1), e.g. a gallery's thumbnail
                RecyclerView.ViewHolder item = grid.findViewHolderForAdapterPosition(Integer.parseInt(label.substring(5)) - 1);
                return item != null && item.itemView.performClick();
            }
            if (label.contains("=")) { // "Hint=text": the user types text into the field of that hint
                View field = find(root, label.substring(0, label.indexOf('=')));
                if (field != null) ((TextView) field).setText(label.substring(label.indexOf('=') + 1));
                if (field != null) return true;
                continue;
            }
            View view = find(root, label);
            if (view instanceof AdapterView) {
                if (label.startsWith("pick:")) return true;
                AdapterView<?> list = (AdapterView<?>) view;
                int position = itemOf(list, label);
                return list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
            }
            // a finger on a label taps the row that holds it
            while (view != null && !view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
            // a switch toggles though it has no click listener (performClick is false)
            if (view != null) return view.performClick() || view instanceof CompoundButton;
        }
        for (View root : roots) {
            if (clickLink(root, label)) return true;
        }
        for (Notification notification : shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            // a finger on a notification's title or text opens it
            if (notification.contentIntent != null && (label.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || label.equals(String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT))))) {
                return send(notification.contentIntent);
            }
            for (Notification.Action action : notification.actions == null ? new Notification.Action[0] : notification.actions) {
                if (label.contentEquals(action.title)) return send(action.actionIntent);
            }
        }
        return false;
    }

    private static boolean send(PendingIntent intent) {
        try {
            intent.send();
            return true;
        } catch (PendingIntent.CanceledException e) {
            return false;
        }
    }

    /** peer:push's KEY=VALUE&KEY=VALUE: a push message's data ({platform}/ stands for the platform stand-in's root URL). */
    private static Map<String, String> pushData(String pairs) {
        Map<String, String> data = new HashMap<>();
        for (String pair : pairs.split("&")) {
            String[] keyValue = pair.split("=", 2);
            data.put(keyValue[0], keyValue[1].replace("{platform}/", platform.rootUrl()));
        }
        return data;
    }

    /** Taps a link in a text: the ClickableSpan whose text, blanks aside, is the label. */
    private static boolean clickLink(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return false;
        if (view instanceof TextView && ((TextView) view).getText() instanceof Spanned) {
            Spanned text = (Spanned) ((TextView) view).getText();
            for (ClickableSpan link : text.getSpans(0, text.length(), ClickableSpan.class)) {
                String linked = text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
                if (linked.replace("\u200B", "").trim().equals(label)) {
                    link.onClick(view);
                    return true;
                }
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickLink(((ViewGroup) view).getChildAt(i), label)) return true;
            }
        }
        return false;
    }

    /** The position of the list's item of that text (a dialog's items), or -1. */
    private static int itemOf(AdapterView<?> list, String label) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            if (label.equals(String.valueOf(list.getAdapter().getItem(i)))) return i;
        }
        return -1;
    }

    private static <T extends View> T find(View view, Class<T> type) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static View find(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof AdapterView && label.startsWith("pick:")) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getCount(); i++) {
                if (label.substring(5).equals(String.valueOf(list.getItemAtPosition(i)))) {
                    list.setSelection(i);
                    return list;
                }
            }
        }
        if (view instanceof AdapterView && itemOf((AdapterView<?>) view, label) >= 0) return view;
        boolean labelled = view instanceof TextView && label.contentEquals(((TextView) view).getText())
                || view.getContentDescription() != null && label.contentEquals(view.getContentDescription());
        if (labelled && view.isEnabled()) return view;
        if (view instanceof android.widget.EditText && ((TextView) view).getHint() != null && label.contentEquals(((TextView) view).getHint())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Activity launch(Intent intent) {
        if (intent.getComponent() == null) {
            intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("No activity for " + intent);
                return null;
            }
            intent.setComponent(new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
        }
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // FLAG_ACTIVITY_CLEAR_TOP, as on a phone: the instance already there finishes, and goes once the new one shows
            List<Activity> cleared = new ArrayList<>();
            for (Activity old : CONTROLLERS.keySet()) {
                if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 && old.getClass() == type) cleared.add(old);
            }
            for (Activity old : cleared) old.finish();
            // As on a phone, a screen that finishes in onCreate is destroyed at once: it is neither started nor resumed.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
            Activity activity = controller.get();
            if (activity.isFinishing()) controller.destroy();
            else controller.start().postCreate(null).resume().visible();
            CONTROLLERS.put(activity, controller);
            end(cleared);
            // An activity that starts another at once (a trampoline) hands over before anything else runs, as on a phone;
            // a screen it starts comes up before network answers arrive.
            if (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null) settle();
            return activity;
        } catch (ClassNotFoundException e) {
            System.out.println("No class for " + intent.getComponent());
            return null;
        }
    }

    /** Runs the main looper, giving background work (network, engine) time to post back. */
    public static void settle() {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    public static void print(Activity activity) {
        System.out.println("=== " + activity.getClass().getName() + (activity.isFinishing() ? " (finished)" : ""));
        System.out.print(visibleText(activity.getWindow().getDecorView(), new StringBuilder()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("[dialog]");
                System.out.print(visibleText(dialog.getWindow().getDecorView(), new StringBuilder()));
            }
        }
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("[toast] " + toast);
    }

    public static String visibleText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out.toString();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof TextView && ((TextView) view).getHint() != null) {
            out.append("[").append(((TextView) view).getHint()).append("]\n");
        } else if (view instanceof WebView) {
            out.append("[web] ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
            String reply = shadowOf((WebView) view).getLastEvaluatedJavascript(); // the page's last answer
            if (reply != null) out.append("[page] ").append(reply.length() > 300 ? reply.substring(0, 300) + "…" : reply).append('\n');
        } else if (view instanceof ImageView && view.isActivated()) { // a bar's toggle that is on
            out.append("[").append(view.getContentDescription()).append(" on]\n");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out.toString();
    }
}
