/*
 * Drives a guest call to ACTIVE through Start.run, then plays the agent's "peer:do:" commands as
 * scripted inputs and checks their effect on the guest. The effects are read from the Robolectric
 * camera, the SDK's audio module, the session's location and role, and the requests the platform
 * server recorded. A null intent in Start.run plays the newly queued inputs against the call
 * already running. One test raises the data channel logger to DEBUG so that sent payloads can be
 * read from ShadowLog, and tearDown puts it back to INFO.
 */
package com.lanmezo.universal;

import android.content.Intent;
import android.hardware.Camera;
import android.location.Location;
import android.util.Log;
import android.net.Uri;
import android.os.BatteryManager;

import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.stubs.platform.PlatformServer;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;
import net.midanex.sdk.util.OldLogger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The agent's remote commands over the data channel in a guest's call, as the start runs
 * them: geolocation asked and shared from the phone's GPS, zoom, torch and mute of the guest's
 * devices, the role switch through the platform; the console's capabilities request, answered and
 * kept up to date as the guest switches camera.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class InCallCommandsTest {

    @Before
    public void setUp() {
        // TAPS is static; inputs left over from a failed test would otherwise be played in this
        // one.
        Start.TAPS.clear();
    }

    @After
    public void tearDown() {
        Peer.leave();
        // The logger level outlives the test, so the DEBUG level set in the capabilities test must
        // not reach the other tests.
        OldLogger.get(OldLogger.Internal.DATA_CHANNEL).setLevel(Log.INFO);
    }

    @Test
    public void theAgentGetsTheGuestsLocationZoomsLightsAndMutes() {
        // The first geolocation request arrives while the guest is on the home screen and is
        // declined after "Return". The second is shared: the location permission is allowed and a
        // GPS fix at 48.85, 2.35 is given. The zoom and the torch follow.
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1",
                "Home", "peer:do:REQUEST_GEOLOCATION:{\"requestId\":\"41\"}", "Return", "Don't share",
                "peer:do:REQUEST_GEOLOCATION:{\"requestId\":\"42\"}", "Share", "Allow", "gps:48.85:2.35",
                "peer:do:ZOOM_CAMERA:8000", "peer:do:START_LIGHT"));
        Start.run(call("direct0001?calleeid=agent1"), 10);

        assertTrue(Start.TAPS.isEmpty());
        // The shared fix is kept on the session's parameters.
        Location shared = Session.get().parameters.lastLocation;
        assertEquals(48.85, shared.getLatitude(), 1e-9);
        assertEquals(2.35, shared.getLongitude(), 1e-9);
        // Reopening the last opened camera id gives the parameters the app set on it.
        Camera.Parameters camera = Camera.open(ShadowCamera.getLastOpenedCameraId()).getParameters();
        assertEquals(5, camera.getZoom());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getFlashMode());

        Call call = Rtcc.instance().call().get();
        assertFalse(call.audio().isRecorderMuted());
        // A second batch of inputs against the same running call: the torch goes off and the
        // microphone is muted.
        Start.TAPS.addAll(Arrays.asList("peer:do:STOP_LIGHT", "peer:do:START_MUTE"));
        Start.run(null, 10);
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getFlashMode());
        assertTrue(call.audio().isRecorderMuted());
        // An "Accept" is queued after STOP_MUTE, and the empty-queue check shows that the flow
        // consumed it.
        Start.TAPS.addAll(Arrays.asList("peer:do:STOP_MUTE", "Accept"));
        Start.run(null, 10);
        assertTrue(Start.TAPS.isEmpty());
        assertFalse(call.audio().isRecorderMuted());
    }

    @Test
    public void theGuestSwitchesToAttendeeAndBackThroughThePlatform() {
        // The SWITCH_ACK for request r0 completes the guest's switch to attendee.
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "peer:do:SWITCH_ACK:{\"requestId\":\"r0\"}"));
        Start.run(call("direct0001?calleeid=agent1"), 10);

        assertTrue(Start.TAPS.isEmpty());
        assertEquals(Session.Role.ATTENDEE, Session.get().config.role());
        // The most recent role switch: the last PATCH to v3/references.
        PlatformServer.Request toAttendee = lastRoleSwitch();
        // The switch is authorised with the reference's External token.
        assertEquals("External token-direct", toAttendee.header("Authorization"));
        assertTrue(toAttendee.json().toString().contains("\"userRole\":\"attendee\""));

        // the console asks another attendee, then this one, to switch: only this one's accept is acknowledged
        Start.TAPS.addAll(Arrays.asList("peer:do:SWITCH_REQUEST:{\"id\":\"r1\",\"uid\":\"someone-else\"}",
                "peer:do:SWITCH_REQUEST:{\"id\":\"r2\",\"uid\":\"standin-user\"}", "Accept", "peer:do:SWITCH_ACK:{\"requestId\":\"r2\"}"));
        Start.run(null, 10);
        assertTrue(Start.TAPS.isEmpty());
        assertEquals(Session.Role.GUEST, Session.get().config.role());
        assertTrue(lastRoleSwitch().json().toString().contains("\"userRole\":\"guest\""));
    }

    @Test
    public void theConsoleGetsTheGuestsCapabilitiesThenTheirChangesAndTheDeviceStatus() {
        // At DEBUG the data channel logs each in-band send under the RTCC_DATA_CHANNEL tag, which
        // is how this test sees what was sent.
        OldLogger.get(OldLogger.Internal.DATA_CHANNEL).setLevel(Log.DEBUG);
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1",
                "peer:do:CAPABILITIES_REQUEST:{\"id\":\"c1\",\"uid\":\"standin-user\"}", "switch_camera", "peer:do:START_COLLIMATOR"));
        Start.run(call("direct0001?calleeid=agent1"), 10);

        assertTrue(Start.TAPS.isEmpty());
        StringBuilder sent = new StringBuilder();
        // All logged messages are joined into one text. That text is also the failure message of
        // each assertion, so a failure shows everything that was sent.
        ShadowLog.getLogsForTag("RTCC_DATA_CHANNEL").forEach(item -> sent.append(item.msg).append('\n'));
        assertTrue(sent.toString(), sent.toString().contains("sendInBand(payload=CAPABILITIES_RESPONSE:{\"requestId\":\"c1\",\"caps\":["));
        // the front camera has no torch
        assertTrue(sent.toString(), sent.toString().contains(",\"remove\":[\"fl\"]}"));
        // After "switch_camera" the app sends an update for request c1 that removes capabilities
        // from the list answered first.
        assertTrue(sent.toString(), sent.toString().contains("sendInBand(payload=CAPABILITIES_UPDATE:{\"requestId\":\"c1\",\"add\":[],\"remove\":[\"ga\",\"cb\",\"sc\""));
        assertTrue(sent.toString(), sent.toString().contains("sendInBand(payload=DEVICE_STATUS:{"));

        // the battery runs low: its new level is sent
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 7).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Start.settle();
        // anyMatch is used because an earlier DEVICE_STATUS was already logged; only a later one
        // carries level 7.
        assertTrue(ShadowLog.getLogsForTag("RTCC_DATA_CHANNEL").stream()
                .anyMatch(item -> item.msg.startsWith("sendInBand(payload=DEVICE_STATUS:") && item.msg.contains("\"level\":7")));
    }

    private static PlatformServer.Request lastRoleSwitch() {
        List<PlatformServer.Request> received = Start.platform.received();
        // Walks the received requests from the newest, so it returns the latest switch.
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).method.equals("PATCH") && received.get(i).path.endsWith("v3/references")) return received.get(i);
        }
        throw new AssertionError("No role switch");
    }

    private static Intent call(String hashAndQuery) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/" + hashAndQuery));
    }
}
