/*
 * These tests check how Environment.with picks an environment from a link's host or its url
 * parameter, and the base URL of PPR.
 */
package com.lanmezo.universal.api;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EnvironmentTest {

    @Test
    public void linkHostSelectsTheEnvironmentFirstMatchWins() {
        // This host contains both "us" and "ppr" and still maps to PPR_US, so its check runs
        // before those for the shorter hosts.
        assertEquals(Environment.PPR_US, Environment.with(Uri.parse("https://api-usppr.platform.example/call/abc")));
        assertEquals(Environment.PROD_US, Environment.with(Uri.parse("https://us.platform.example/call/abc")));
        assertEquals(Environment.PPR, Environment.with(Uri.parse("https://ppr.platform.example/call/abc")));
        assertEquals(Environment.QUALIF, Environment.with(Uri.parse("https://qualif.platform.example/call/abc")));
        // A host with no environment prefix falls through to PROD.
        assertEquals(Environment.PROD, Environment.with(Uri.parse("https://platform.example/call/abc")));
    }

    @Test
    public void urlParameterWinsOverTheHostAndMissingInputIsProd() {
        // The link's own host says nothing about the environment; the host inside the url query
        // parameter selects QUALIF.
        assertEquals(Environment.QUALIF, Environment.with(Uri.parse("lanmezo://rtcc/x?url=https://qualif.platform.example")));
        assertEquals(Environment.PROD, Environment.with((Uri) null));
        assertEquals(Environment.PROD, Environment.with(""));
        assertEquals("https://api-ppr.platform.example/api/", Environment.PPR.baseUrl());
    }
}
