/*
 * Runs the guest app from a call link to the end of a call under Robolectric. Each test queues
 * scripted inputs in Start.TAPS: the user's taps and typed text, and "peer:" acts of the remote
 * agent. It then hands Start.run a VIEW intent for a link under /call/ and checks the screens
 * returned, the SDK's call from Rtcc, the scenario status and what the platform server recorded.
 * TAPS is static and shared by every test, so setUp empties it, and tearDown has Peer leave so no
 * call reaches the next test.
 */
package com.lanmezo.universal;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.google.gson.JsonArray;
import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.stubs.platform.PlatformServer;
import com.lanmezo.universal.internal.messaging.Message;
import com.lanmezo.universal.internal.messaging.Messaging;
import com.lanmezo.universal.internal.ui.CallActivity;
import com.lanmezo.universal.model.Session;
import com.lanmezo.universal.scenario.Scenario;
import com.lanmezo.universal.scenario.Step;
import com.lanmezo.universal.ui.UniversalLoadingActivity;

import net.midanex.sdk.Call;
import net.midanex.sdk.Rtcc;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * A guest opens a link and gets a call, as the start runs it: the app on the platform and
 * engine stand-ins, the user's taps, the remote agent's acts.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class GuestCallTest {

    @Before
    public void setUp() {
        // Leftover inputs from a test that failed halfway would otherwise be played in this one.
        Start.TAPS.clear();
    }

    /** The engine stand-in's state outlives the test: the call and connection go. */
    @After
    public void tearDown() {
        Peer.leave();
    }

    @Test
    public void directLinkGoesThroughConsentNameAndPermissionsToTheCallAndItsChat() {
        // Inputs are consumed in this order: consent, name, permissions, then the agent accepts
        // and writes. The guest's "Yes" ends up as the outgoing chat message, as the checks below
        // show.
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "peer:say:agent1:Can you see me?", "Yes"));

        List<Activity> screens = Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/direct0001?calleeid=agent1")), 10);

        // An empty queue proves every scripted input found its screen, so no step of the flow was
        // skipped.
        assertTrue(Start.TAPS.isEmpty());
        // The last screen opened is the one still shown, and it must be the live call screen.
        Activity last = screens.get(screens.size() - 1);
        assertTrue(last instanceof CallActivity);
        assertFalse(last.isFinishing());
        Call call = Rtcc.instance().call().get();
        assertEquals(Call.Status.ACTIVE, call.status());
        assertEquals("agent1", call.participant().key());

        // Messages come in the order they were exchanged: the agent's question at index 0, the
        // guest's reply at index 1.
        List<Message> chat = Messaging.from(Rtcc.instance(), call).get();
        assertEquals("Can you see me?", chat.get(0).content());
        assertTrue(((Message.Incoming) chat.get(0)).isRead());
        assertEquals("Yes", chat.get(1).content());
        assertTrue(((Message.Outgoing) chat.get(1)).isSuccess());

        // The case report states the platform server stored for reference direct0001. The JSON
        // array is matched as text, and the quotes around connected match that whole element, not
        // a longer state that contains the word.
        JsonArray states = Start.platform.seed().getAsJsonObject("references").getAsJsonObject("direct0001").getAsJsonArray("caseReportStates");
        assertTrue(states.toString().contains("consent-accepted"));
        assertTrue(states.toString().contains("\"connected\""));
    }

    @Test
    public void inCallTheCameraStartsAsTheUsecaseSaysTheGuestMutesRepliesInTheMessagesDialogUnmutesAndHangsUp() {
        // The first "start_micro", tapped right after the agent accepts, mutes the microphone.
        // "Reply" opens the messages dialog, and the text goes in its "Your message" field before
        // "Send".
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "start_micro",
                "peer:say:agent1:Where is the meter?", "Reply", "Your message=In the kitchen", "Send"));

        List<Activity> screens = Start.run(view("direct0001?calleeid=agent1"), 10);

        assertTrue(Start.TAPS.isEmpty());
        CallActivity screen = (CallActivity) Start.top(screens);
        Call call = Rtcc.instance().call().get();
        // The SDK's muted recorder and the bar button's inactive state must agree. Video is
        // sending because the camera starts as the usecase says.
        assertTrue(call.audio().isRecorderMuted());
        assertFalse(microButton(screen).isActivated());
        assertTrue(call.video().isSending());
        List<Message> chat = Messaging.from(Rtcc.instance(), call).get();
        assertTrue(((Message.Incoming) chat.get(0)).isRead());
        assertEquals("In the kitchen", chat.get(1).content());
        // A second tap on the same button unmutes. tapOnTheBar first shows the bar again if it
        // hid.
        tapOnTheBar(screens, "start_micro");
        // Lets the toggle reach the SDK and the button before the checks.
        Start.settle();
        assertFalse(call.audio().isRecorderMuted());
        assertTrue(microButton(screen).isActivated());

        hangUpFromTheBar(screens);

        assertEquals(Scenario.Status.ENDED, Universal.scenario().status());
        assertEquals("You ended the call.", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void codeLinkAsksAMandatoryNameThenJoinsThePincodeTheAgentAdmits() {
        // On a code link the name is mandatory, so it is typed before the second "Accept". The
        // agent then admits the pincode given by the link's pin parameter.
        Start.TAPS.addAll(Arrays.asList("Accept", "Your name=Ann", "Accept", "Allow", "peer:admit:123456"));

        List<Activity> screens = Start.run(view("code0001?pin=123456&calleeid=agent2"), 10);

        assertTrue(Start.TAPS.isEmpty());
        assertTrue(Start.top(screens) instanceof CallActivity);
        Call call = Rtcc.instance().call().get();
        assertEquals(Call.Status.ACTIVE, call.status());
        // The call's key is the pincode from pin=123456.
        assertEquals("123456", call.key());
        assertEquals("Ann", Session.get().config.displayName());
        // The guest/calls request the app sent must carry that same pincode in its JSON body.
        assertTrue(received("POST", "guest/calls").json().toString().contains("\"pincode\":\"123456\""));
        // Ends the call from the agent's side, so the engine is idle for the next test.
        hangUp();
    }

    @Test
    public void codeLinkWithAPincodeNoAgentHoldsEndsOnThePlatformsRefusal() {
        // No peer input admits pincode 654321, so the platform refuses it and the flow ends with
        // no call.
        Start.TAPS.addAll(Arrays.asList("Your name=Ann", "Accept", "Allow"));

        List<Activity> screens = Start.run(view("code0001?pin=654321&calleeid=agent2"), 10);
        // One more settle lets the refusal's ending run: the screen finishes and the engine goes
        // back to IDLE.
        Start.settle();

        assertTrue(Start.TAPS.isEmpty());
        assertTrue(Start.top(screens).isFinishing());
        assertEquals(Scenario.Status.ENDED, Universal.scenario().status());
        assertEquals(Rtcc.Status.IDLE, Rtcc.instance().status());
    }

    @Test
    public void acdLinkQueuesOnTheEngineShowsThePositionThenTakesTheAgentsCallWhichKeepsAGeolocationRequest() {
        // An ACD link needs only "OK" and "Allow" before the guest is queued. The second screen,
        // the loading screen, then shows the queue position.
        Start.TAPS.addAll(Arrays.asList("OK", "Allow"));

        List<Activity> screens = Start.run(view("acd0001"), 10);

        assertTrue(Start.TAPS.isEmpty());
        assertTrue(text(screens.get(1)).contains("You are number 1 of 1 in the queue."));
        // a geolocation request that comes while the guest is on the home screen waits for the call screen
        Start.TAPS.addAll(Arrays.asList("peer:ready:agent3", "peer:call:agent3", "Home",
                "peer:do:REQUEST_GEOLOCATION:{\"requestId\":\"43\"}", "Return", "Don't share"));
        // A null intent opens nothing new. The taps just queued are played against the flow
        // already running, as the empty-queue check after it shows.
        screens = Start.run(null, 10);
        assertTrue(Start.TAPS.isEmpty());
        // The ACD request holds the uid of the agent who took the guest from the queue.
        assertEquals("agent3", Rtcc.instance().acd().get().uid());
        assertTrue(Start.top(screens) instanceof CallActivity);
        assertEquals(Call.Status.ACTIVE, Rtcc.instance().call().get().status());
        hangUp();
    }

    @Test
    public void acdOverHttpShowsTheWaitingTimeAndBackCancelsTheRequest() {
        // "Back" on the waiting screen cancels the agent request before any agent answers.
        Start.TAPS.addAll(Arrays.asList("Accept", "Allow", "Back"));

        List<Activity> screens = Start.run(view("acdhttp0001"), 10);
        Start.settle();

        assertTrue(Start.TAPS.isEmpty());
        // The loading screen is the second screen opened, after the one started by the link.
        Activity loading = screens.get(1);
        assertTrue(text(loading).contains("Estimated wait time: 00:30"));
        assertTrue(loading.isFinishing());
        // The cancel request the platform received names the agent request, whose id starts with
        // "agent-request-".
        assertTrue(received("POST", "guest/agent-requests/cancel").json().toString().contains("agent-request-"));
        assertEquals(Scenario.Status.ENDED, Universal.scenario().status());
        assertEquals(Rtcc.Status.IDLE, Rtcc.instance().status());
    }

    @Test
    public void declinedConsentEndsTheScenarioBeforeAnyConnection() {
        // Refusing consent is the only input, so no name, permission or connection step is
        // reached.
        Start.TAPS.add("Decline");

        List<Activity> screens = Start.run(view("direct0001"), 10);

        assertTrue(Start.TAPS.isEmpty());
        assertTrue(screens.get(screens.size() - 1).isFinishing());
        assertEquals(Scenario.Status.ENDED, Universal.scenario().status());
        assertEquals(Rtcc.Status.IDLE, Rtcc.instance().status());
        // The refusal is recorded on the reference's data on the platform.
        assertTrue(Start.platform.seed().getAsJsonObject("references").getAsJsonObject("direct0001").toString().contains("consent-refused"));
    }

    @Test
    public void unknownLinkEndsOnTheReferenceError() {
        // No inputs are queued: the reference lookup fails before any screen asks for one.
        List<Activity> screens = Start.run(view("unknown0001"), 10);

        // Only the launch screen and the loading screen open, and the loading screen finishes on
        // the error.
        assertEquals(2, screens.size());
        assertTrue(screens.get(1) instanceof UniversalLoadingActivity);
        assertTrue(screens.get(1).isFinishing());
        assertEquals(Scenario.Status.ENDED, Universal.scenario().status());
        assertTrue(Universal.scenario().step().is(Step.State.FAILURE));
        // No session is created when the reference cannot be loaded.
        assertNull(Session.get());
    }

    @Test
    public void theLauncherResumesTheCallOnANewCallScreenThatTakesTheAnnotations() {
        // "Home" leaves the call running in the background, and "Launcher" opens the app again.
        Start.TAPS.addAll(Arrays.asList("Accept", "Accept", "Allow", "peer:accept:agent1", "Home", "Launcher"));

        List<Activity> screens = Start.run(view("direct0001?calleeid=agent1"), 10);

        assertTrue(Start.TAPS.isEmpty());
        // The screen the launcher opens is a new CallActivity, and it stays open.
        CallActivity resumed = (CallActivity) screens.get(screens.size() - 1);
        assertFalse(resumed.isFinishing());
        // the call screen shown before Home went
        assertTrue(screens.get(3) instanceof CallActivity);
        assertTrue(screens.get(3).isDestroyed());
        // The annotations container now sits in the new screen's window, and its wrapper has an
        // anchor there.
        assertSame(resumed.getWindow().getDecorView(), resumed.advancedAnnotationsContainer.getRootView());
        assertNotNull(resumed.advancedAnnotationsWrapper.getAnchor());
    }

    /** The bar's microphone button, shown or hidden. */
    private static View microButton(Activity screen) {
        // Finds the button by its content description "start_micro" inside the local bar, whether
        // or not the bar is showing. get(0) throws if no such button exists.
        ArrayList<View> found = new ArrayList<>();
        screen.findViewById(R.id.universal_call_local_bar).findViewsWithText(found, "start_micro", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    private static String text(Activity screen) {
        // Start.visibleText collects the text shown under the window's decor view into the
        // builder.
        return Start.visibleText(screen.getWindow().getDecorView(), new StringBuilder());
    }

    private static Intent view(String hashAndQuery) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("https://app.platform.example/call/" + hashAndQuery));
    }

    private static PlatformServer.Request received(String method, String path) {
        // Returns the first request, in arrival order, whose method matches and whose path ends
        // with the given suffix. If none matches it throws AssertionError, so the test fails with
        // the method and path it was looking for.
        for (PlatformServer.Request request : Start.platform.received()) {
            if (request.method.equals(method) && request.path.endsWith(path)) return request;
        }
        throw new AssertionError("No " + method + " " + path);
    }

    /** The guest hangs up from the call screen's bar and confirms. */
    static void hangUpFromTheBar(List<Activity> screens) {
        tapOnTheBar(screens, "hangup_call");
        // The hang-up asks for confirmation: the "Accept" button must be there to tap.
        assertTrue(Start.tap(screens, "Accept"));
        // Settled twice, so the scenario's ending (toast, ENDED status, screen finishing) has run
        // before the caller checks it.
        Start.settle();
        Start.settle();
    }

    private static void tapOnTheBar(List<Activity> screens, String key) {
        if (!Start.tap(screens, key)) { // the bar hid after its timeout: a touch shows it
            Start.tap(screens, "touch");
            // The retry is asserted, so a button that is missing even with the bar shown fails the
            // test.
            assertTrue(Start.tap(screens, key));
        }
    }

    /** The remote party ends the call, so that the engine stand-in is idle for the next test. */
    private static void hangUp() {
        Peer.hangUp();
        Start.settle();
    }
}
