package com.lanmezo.lanmezo;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanmezo.httpclient.di.HttpClientModule;
import com.lanmezo.login.LoginDebugMode;
import com.lanmezo.stubs.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README, Start): runs the app in Robolectric as a phone would. The manifest's
 * providers are created, then its application class gets its onCreate; then the launcher activity
 * starts, or, given -Dlink=URL, the manifest's VIEW activity for that link. It follows the
 * activities that get started and prints each screen's visible text. The platform stand-in runs
 * in the same process and the app's own settings point at it.
 * <pre>mvn -B -q test -Dtest=Start [-Dlink=https://app.platform.example/call/direct0001]</pre>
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
        @Override
        public void onCreate() {
            super.onCreate();
            try {
                synchronized (Start.class) {
                    if (platform == null) platform = new PlatformServer().start();
                }
                HttpClientModule.Companion.initDeveloperBaseUrl(platform.baseUrl());
                LoginDebugMode.INSTANCE.setDebugUrl1(platform.rootUrl() + "login");
                for (ProviderInfo info : getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_PROVIDERS).providers) {
                    Robolectric.buildContentProvider((Class) Class.forName(info.name)).create(info);
                }
                setting("apiBaseUrl", platform.baseUrl());
                String name = getPackageManager().getApplicationInfo(getPackageName(), 0).className;
                app = (Application) Class.forName(name).getDeclaredConstructor().newInstance();
                Method attach = Application.class.getDeclaredMethod("attach", Context.class);
                attach.setAccessible(true);
                attach.invoke(app, getBaseContext());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            app.onCreate();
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
        List<Activity> screens = run(intent, 10);
        System.out.println(screens.isEmpty() ? "No screen for " + intent : "Screens: " + screens.size());
    }

    /** Starts what the intent resolves to, follows the started activities, prints each screen. */
    public static List<Activity> run(Intent intent, int max) {
        List<Activity> screens = new ArrayList<>();
        while (intent != null && screens.size() < max) {
            Activity activity = launch(intent);
            if (activity != null) {
                screens.add(activity);
                print(activity);
            }
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return screens;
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
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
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
        CharSequence toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) System.out.println("[toast] " + toast);
    }

    public static String visibleText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return out.toString();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        } else if (view instanceof WebView) {
            out.append("[web] ").append(shadowOf((WebView) view).getLastLoadedUrl()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                visibleText(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out.toString();
    }
}
