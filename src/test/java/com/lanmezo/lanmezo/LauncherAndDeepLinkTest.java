/*
 * Starts the app through launcher and link intents with Start.run and checks what follows. The
 * tests cover the launcher's buttons, the toast for a clipboard holding no text, and how links on
 * the platform's host are routed: an unsupported path, the debug switch and the bare root. They
 * also check that tapping a flow's push notification opens SdfActivity. setUp clears the shared
 * Start.TAPS so that each test scripts only its own steps.
 */
package com.lanmezo.lanmezo;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lanmezo.digitalflow.ui.SdfActivity;
import com.lanmezo.extras.launcher.UniversalLauncherActivity;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.api.Apis;

import net.midanex.sdk.util.OldLogger;

import okhttp3.logging.HttpLoggingInterceptor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The app's start, a flow's push notification and the links the deep-link receiver routes outside a call. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class LauncherAndDeepLinkTest {

    @Before
    public void setUp() {
        Start.TAPS.clear();
    }

    @Test
    public void theStartShowsTheLauncherWithTheButtonsItsFlagsAndAppsAllow() {
        // With no scripted taps, the launcher stays the only screen.
        List<Activity> screens = Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 3);

        assertEquals(1, screens.size());
        assertTrue(screens.get(0) instanceof UniversalLauncherActivity);
        // The launcher stays open rather than finishing and forwarding to another screen.
        assertFalse(screens.get(0).isFinishing());
        String text = Start.visibleText(screens.get(0).getWindow().getDecorView(), new StringBuilder());
        assertTrue(text.contains("Open the website"));
        assertTrue(text.contains("Paste a link"));
        assertTrue(text.contains("Test the quality of service"));
    }

    @Test
    public void pastingAClipThatHoldsNoTextSaysTheClipboardIsEmpty() {
        // a copied file or picture: a URI, no text
        ((ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newRawUri("photo", Uri.parse("content://media/external/images/media/1")));
        Start.TAPS.add("Paste a link");

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 3);

        // Pasting opens no screen; the launcher only shows the toast.
        assertEquals(1, screens.size());
        assertEquals("The clipboard is empty", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void debugLinkTurnsVerboseLogsOnWithAToastUnsupportedLinkStartsNothingEmptyLinkOpensTheLauncher() {
        // An unsupported path leaves a single screen and sets no scenario, and it is not logged,
        // since debug logging is still off.
        List<Activity> screens = Start.run(link("https://app.platform.example/shop/abc"), 3);

        assertEquals(1, screens.size());
        assertNull(Universal.scenario().get());
        assertFalse(parseLogged("https://app.platform.example/shop/abc"));

        Start.run(link("https://app.platform.example/debug/true"), 3);

        assertEquals("Debug mode enabled", ShadowToast.getTextOfLatestToast());
        // Turning debug on raises the OkHttp logging level to BODY.
        assertEquals(HttpLoggingInterceptor.Level.BODY, Apis.loggingInterceptor().getLevel());

        screens = Start.run(link("https://app.platform.example/"), 3);

        assertTrue(screens.get(screens.size() - 1) instanceof UniversalLauncherActivity);
        // With debug on, the parser now logs the link it parses.
        assertTrue(parseLogged("https://app.platform.example/"));

        Start.run(link("https://app.platform.example/debug/false"), 3);

        // debug/false drops HTTP logging back to BASIC and turns off the DEEPLINK debug log.
        assertEquals(HttpLoggingInterceptor.Level.BASIC, Apis.loggingInterceptor().getLevel());
        assertFalse(OldLogger.get("DEEPLINK").d());
    }

    /** Whether the deep-link parser logged the link at the debug level. */
    private static boolean parseLogged(String url) {
        // ShadowLog keeps every entry written during the test, so this matches the exact message
        // "parse(url)" anywhere under the DEEPLINK tag.
        return ShadowLog.getLogsForTag("DEEPLINK").stream().anyMatch(item -> item.msg.equals("parse(" + url + ")"));
    }

    @Test
    public void tappingAFlowsPushNotificationOpensTheFlowThroughTheLauncher() {
        // The push's data is written as key=value pairs joined by &; the later check expects its
        // url to resolve to the platform's root URL followed by a/flow1.
        Start.TAPS.add("peer:push:url={platform}/a/flow1&urlHash=h1&sessionId=s1&title=Flow&body=Open your flow");
        // Taps the posted notification, found by its body text.
        Start.TAPS.add("Open your flow");

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), 5);

        Activity flow = screens.get(screens.size() - 1);
        assertTrue(flow instanceof SdfActivity);
        // SdfActivity shows the flow's resolved address as visible text prefixed with "[web] ".
        assertTrue(Start.visibleText(flow.getWindow().getDecorView(), new StringBuilder()).contains("[web] " + Start.platform.rootUrl() + "a/flow1"));
    }

    private static Intent link(String url) {
        // BROWSABLE is the category a browser adds when it follows a link, so the intent reaches
        // the deep-link receiver as one would.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE);
    }
}
