/*
 * Drives sign-in through the login screen. A login link must open LoginActivity, whose web view
 * loads the platform's login page. The test then fetches that page's HTML, extracts its sign-in
 * link and hands the link to the web view's client. The client must hide the page and start
 * another screen, and running that screen signs the agent in.
 */
package com.lanmezo.login;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lanmezo.lanmezo.Start;
import com.lanmezo.login.ui.LoginActivity;
import com.lanmezo.universal.Universal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The login experience: a login link opens the login page; its sign-in link, met by the
 * page's web view client, signs the agent in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class LoginTest {

    @Test
    public void loginPageSignInLinkRegistersTheAgent() throws Exception {
        Start.TAPS.clear();
        List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://login.vendor.example/")), 1);
        assertTrue(screens.get(0) instanceof LoginActivity);
        WebView page = screens.get(0).findViewById(R.id.loginWebView);
        String url = shadowOf(page).getLastLoadedUrl();
        // The loaded URL doubles as the failure message, so a wrong page shows where the web view
        // went.
        assertTrue(url, url.startsWith(Start.platform.rootUrl() + "login"));

        // What the WebView would show: the platform's page, then the user follows its sign-in link.
        String html;
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Takes the first href containing a /sso/ segment; with no match, the whole page becomes
        // the failure message.
        Matcher link = Pattern.compile("href=\"([^\"]+/sso/[^\"]+)\"").matcher(html);
        assertTrue(html, link.find());
        Uri signIn = Uri.parse(link.group(1));
        // Robolectric's web view does not navigate, so the client is called directly. The request
        // is built to look like a tapped link: main frame, GET, with a gesture, no redirect and no
        // headers.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, new WebResourceRequest() {
            public Uri getUrl() { return signIn; }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Map.of(); }
        });
        assertEquals(View.INVISIBLE, page.getVisibility());
        // Robolectric records the activity the client started. Running that intent and settling
        // lets sign-in finish before the agent's login is read.
        Start.run(shadowOf(screens.get(0).getApplication()).getNextStartedActivity(), 3);
        Start.settle();

        assertEquals("agent.smith", Universal.agent().get().login());
    }
}
