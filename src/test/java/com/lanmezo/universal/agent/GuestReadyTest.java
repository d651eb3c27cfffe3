/*
 * These Robolectric tests play an agent's answer to a guest-ready push from the push through to
 * the call and its recording. setUp signs in, creates a code for usecase "2" and builds the push
 * JSON from that code's value. Each test pushes the JSON with Peer.push, queues the taps the
 * screens will consume in Start.TAPS, and runs the app. It then checks the notification, the call
 * state and the requests recorded by Start.platform through sent. tearDown makes the peer leave
 * after every test.
 */
package com.lanmezo.universal.agent;

import android.app.Activity;
import android.app.Notification;

import com.lanmezo.universal.scenario.steps.ConnectionStep;
import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.model.Session;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * A guest enters the agent's code: the platform pushes guest-ready, the agent answers the
 * notification; accepted, the agent hosts the call and reports its recording.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class GuestReadyTest {

    /**
     * Push payload built in setUp; its pincode, its case-report-id "cr-" plus that pincode, and
     * guest uid "guest1" are the values the tests look for later.
     */
    private String guestReady;
    /**
     * Kept so that a test can swap this code's value for another code's value inside guestReady.
     */
    private String pincode;

    @Before
    public void setUp() {
        // TAPS is static, so taps a previous test left unused would otherwise be consumed here.
        Start.TAPS.clear();
        AgentTest.signIn("https://app.platform.example/sso/sso-ok");
        Usecase usecase = Universal.agent().usecase("2");
        // AgentTest.answer runs createCode with a callback and returns its answer; the cast
        // assumes success, so an error answer fails setUp with a ClassCastException.
        Code code = ((CreateCodeCallback.Success) AgentTest.answer(CreateCodeCallback.class,
                cb -> Universal.agent().createCode(CreateCode.url(usecase).build(), cb))).code;
        pincode = code.value();
        // Example: a code value of 1234 gives pincode "1234" and case-report-id "cr-1234", so
        // case-report requests can be matched per code.
        guestReady = "{\"pincode\":\"" + code.value() + "\",\"usecase\":2,\"guest-uid\":\"guest1\",\"rtcc-token\":\"rtcc-guest\","
                + "\"case-report-id\":\"cr-" + code.value() + "\",\"rtcc-jwtauth\":\"jwt-host\"}";
    }

    @After
    public void tearDown() {
        Peer.leave();
    }

    private static String notificationText() {
        return RuntimeEnvironment.getApplication().getString(R.string.universal_notification_guest_ready);
    }

    /**
     * True if any recorded request's path starts with the prefix and its body contains the text;
     * the prefix match lets "v3/case-reports" match "v3/case-reports/cr-1234".
     */
    private static boolean sent(String path, String text) {
        return Start.platform.received().stream().anyMatch(r -> r.path.startsWith(path) && r.bodyText().contains(text));
    }

    @Test
    public void acceptedGuestIsCalledByTheHostAndTheCallRecorded() {
        Peer.push(Map.of("guest-ready", guestReady));
        assertNotNull(AgentTest.notification(notificationText()));
        // The taps are consumed in order while the app runs; the empty-TAPS check below shows that
        // all three were used.
        Start.TAPS.addAll(Arrays.asList("Accept", "Allow", "peer:call:guest1"));

        // Returns the activities shown in order, so the last one is the screen the flow ended on.
        List<Activity> screens = Start.run(null, 10);

        assertTrue(Start.TAPS.isEmpty());
        // Answering the notification removes it.
        assertNull(AgentTest.notification(notificationText()));
        assertTrue(sent("v3/case-reports", "guest-ready-accepted"));
        assertTrue(screens.get(screens.size() - 1) instanceof CallActivity);
        Call call = Rtcc.instance().call().get();
        assertEquals(Call.Status.ACTIVE, call.status());
        assertEquals("guest1", call.participant().key());

        // The call's recording reports.
        Session session = Session.get();
        // The cast assumes createRecording succeeded.
        Recording recording = ((CreateRecordingCallback.Success) AgentTest.answer(CreateRecordingCallback.class,
                cb -> Universal.agent().createRecording(session, cb))).recording();
        assertTrue(sent("agent/recordings", session.caseReportId()));
        Universal.agent().startRecording(recording, AgentTest.callback(StartRecordingCallback.class, new AtomicReference<>()), session.caseReportId());
        Universal.agent().stopRecording(recording, AgentTest.callback(StopRecordingCallback.class, new AtomicReference<>()), session.caseReportId());
        // The recording-ended report arrives later, so the loop idles up to 50 rounds and stops as
        // soon as it is seen.
        for (int i = 0; i < 50 && !sent("v3/caseReports/recording", "recordingEnded"); i++) AgentTest.idle();
        assertTrue(sent("v3/caseReports/recording", "recordingStarted"));
        assertTrue(sent("v3/caseReports/recording", "recordingEnded"));
    }

    @Test
    public void acceptOnTheNotificationOfAnEarlierCodeAnswersItsOwnGuest() throws Exception {
        Peer.push(Map.of("guest-ready", guestReady));
        // Kept before the second push so the test can answer this earlier notification.
        Notification first = AgentTest.notification(notificationText());
        Code next = ((CreateCodeCallback.Success) AgentTest.answer(CreateCodeCallback.class,
                cb -> Universal.agent().createCode(CreateCode.url(Universal.agent().usecase("2")).build(), cb))).code;
        // replace swaps every occurrence of the pincode, so the second payload also carries
        // case-report-id "cr-" plus the new code's value.
        Peer.push(Map.of("guest-ready", guestReady.replace(pincode, next.value())));

        // Sending the first action's intent directly skips the TAPS queue; the check below shows
        // the accept goes to the first code's case report and not to the latest push.
        first.actions[0].actionIntent.send();
        Start.settle();

        assertTrue(sent("v3/case-reports/cr-" + pincode, "guest-ready-accepted"));
        assertFalse(sent("v3/case-reports/cr-" + next.value(), "guest-ready-accepted"));
    }

    @Test
    public void deniedGuestIsToldAndGetsNoCall() {
        Peer.push(Map.of("guest-ready", guestReady));
        // Deny answers the notification, and Allow is queued as in the accept test.
        Start.TAPS.addAll(Arrays.asList("Deny", "Allow"));

        Start.run(null, 3);

        assertNull(AgentTest.notification(notificationText()));
        // A deny from the notification does not set ConnectionStep's static declined flag.
        assertFalse(ConnectionStep.declined);
        assertEquals(Rtcc.Status.IDLE, Rtcc.instance().status());
        assertTrue(sent("v3/case-reports", "guest-ready-denied"));
        assertNull(Rtcc.instance().call().get());
    }
}
