/*
 * Drives the call engine end to end through its public API and checks the events it posts. Each
 * test resets the engine singleton by reflection, initialises it with the Robolectric application
 * and registers a Recorder on its bus, which keeps every event in the order it was delivered.
 * Tests then read that list by type to check content, or by index to check that one event came
 * before another. The engine's jni_* callbacks are called directly to play the remote side. await
 * idles the main looper until a condition holds, and tearDown hangs up any call and then
 * disconnects, so each test ends at IDLE.
 */
package net.midanex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicInteger;

import net.midanex.sdk.event.Event;
import net.midanex.sdk.event.acd.AcdQueueEvent;
import net.midanex.sdk.event.acd.AcdReadyEvent;
import net.midanex.sdk.event.call.AudioEvent;
import net.midanex.sdk.event.call.StatusEvent;
import net.midanex.sdk.event.call.VideoEvent;
import net.midanex.sdk.event.datachannel.DataChannelInBandEvent;
import net.midanex.sdk.event.datachannel.DataChannelOutOfBandEvent;
import net.midanex.sdk.event.meetingpoint.RequestEvent;
import net.midanex.sdk.event.presence.RegistrationEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The call engine through its public API, on the native stand-in stubs/rtcc.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RtccTest {

    /** Takes every event the engine posts, in delivery order. */
    public static class Recorder {
        /**
         * Every object the bus hands to on, in arrival order. Tests compare indexes in it to prove
         * that one event came before another.
         */
        final List<Object> events = new ArrayList<>();

        /**
         * Declared with Object, so this one handler matches every posted type, including enum
         * values such as Rtcc.Status and Rtcc.Error, which the tests read back by class.
         */
        @Event
        public void on(Object event) {
            events.add(event);
        }

        <T> List<T> of(Class<T> type) {
            // Uses isInstance, so subtypes match too. The result keeps the recorded order and is a
            // new list, so events recorded later do not change a list that was already taken.
            List<T> list = new ArrayList<>();
            for (Object event : events) if (type.isInstance(event)) list.add(type.cast(event));
            return list;
        }
    }

    /**
     * JUnit builds a new RtccTest for each test method, so every test gets an empty recorder.
     */
    private final Recorder recorder = new Recorder();
    private Rtcc rtcc;

    @Before
    public void setUp() throws Exception {
        Application application = ApplicationProvider.getApplicationContext();
        // Granted before init, so Robolectric reports these permissions as held when the engine
        // checks them.
        shadowOf(application).grantPermissions(Manifest.permission.INTERNET, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.MODIFY_AUDIO_SETTINGS);
        // The engine is a process singleton: each test starts from a fresh one.
        Field instance = Rtcc.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // The field is static, hence the null target object.
        instance.set(null, null);
        Rtcc.init(application);
        rtcc = Rtcc.instance();
        // Registered only after init, and connectRegistersTheUser expects the recorded statuses to
        // begin at CONNECTING.
        rtcc.bus().register(recorder);
    }

    @After
    public void tearDown() {
        // Hang up before disconnecting: disconnectIsRefusedDuringACall shows that disconnect is
        // ignored while a call is up, so disconnecting first would never reach IDLE.
        Call call = rtcc.call().get();
        if (call != null) {
            call.hangup();
            await(() -> rtcc.call().get() == null);
        }
        // Skipped when the test already left the engine at IDLE, for example after bad credentials
        // or after its own disconnect.
        if (rtcc.status() != Rtcc.Status.IDLE) {
            rtcc.disconnect();
            await(() -> rtcc.status() == Rtcc.Status.IDLE);
        }
    }

    /**
     * Lambda type for await; holds is polled on the test thread after each looper pass.
     */
    interface Condition {
        boolean holds();
    }

    /** Runs the main looper until the condition holds (the engine calls back from its threads). */
    private static void await(Condition condition) {
        // Five-second deadline. The condition is checked before the deadline on every pass, so a
        // condition that already holds returns after one pass.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            // Runs the tasks queued on the main looper, so callbacks posted there from the
            // engine's threads take effect before the check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in time");
            try {
                // The short pause lets the engine's own threads make progress between passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // await declares no checked exceptions, so an interrupt becomes a test failure.
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Gives the token to the engine, then connects with it. The User comes back at once, before
     * registration; callers that need a registered user use connected.
     */
    private User connect(String jwt) {
        rtcc.provideRtccJWT(jwt);
        return rtcc.connect(User.external("app", "guest1").displayName("Guest"), jwt);
    }

    private User connected() {
        User user = connect("jwt-1");
        // The connection counts as done when the first RegistrationEvent is recorded.
        await(() -> !recorder.of(RegistrationEvent.class).isEmpty());
        return user;
    }

    /** An active call started without video (STARTNOVIDEO): the tests start it themselves. */
    private Call activeCall() {
        connected();
        // create returns at once; the status reaches ACTIVE later, through CREATING and
        // PROCEEDING.
        Call call = rtcc.call().create("agent1", new Call.Parameters().video(false));
        await(() -> call.status() == Call.Status.ACTIVE);
        return call;
    }

    /**
     * Statuses in the order their StatusEvents were recorded, across every call in the test.
     */
    private List<Call.Status> callStatuses() {
        List<Call.Status> statuses = new ArrayList<>();
        for (StatusEvent event : recorder.of(StatusEvent.class)) statuses.add(event.status());
        return statuses;
    }

    @Test
    public void connectRegistersTheUser() {
        User user = connected();

        assertEquals(Rtcc.Status.CONNECTED, rtcc.status());
        assertEquals(User.Status.REGISTERED, user.status());
        assertEquals(User.Status.REGISTERED, recorder.of(RegistrationEvent.class).get(0).status());
        // Compares whole lists, so an extra or repeated status also fails the test.
        assertEquals(List.of(Rtcc.Status.CONNECTING, Rtcc.Status.CONNECTED), recorder.of(Rtcc.Status.class));
    }

    @Test
    public void badCredentialsTearDownWithTheirErrorBeforeIdle() {
        connect("");
        // Checks the recorded IDLE event as well as the state, because status() alone may already
        // read IDLE before the teardown has run.
        await(() -> rtcc.status() == Rtcc.Status.IDLE && recorder.of(Rtcc.Status.class).contains(Rtcc.Status.IDLE));

        assertEquals(List.of(Rtcc.Error.BAD_CREDENTIALS), recorder.of(Rtcc.Error.class));
        // indexOf finds the first error and lastIndexOf the last IDLE, so the order check holds
        // even if IDLE was recorded more than once.
        int error = recorder.events.indexOf(Rtcc.Error.BAD_CREDENTIALS);
        assertTrue(error < recorder.events.lastIndexOf(Rtcc.Status.IDLE));
        assertNull(rtcc.user());
    }

    @Test
    public void disconnectTearsDownWithErrorBeforeIdle() {
        connected();
        rtcc.disconnect();
        // Once IDLE is recorded, the error posted ahead of it is in the list too, so the index
        // check below can run.
        await(() -> recorder.of(Rtcc.Status.class).contains(Rtcc.Status.IDLE));

        assertEquals(List.of(Rtcc.Status.CONNECTING, Rtcc.Status.CONNECTED, Rtcc.Status.DISCONNECTING, Rtcc.Status.IDLE),
                recorder.of(Rtcc.Status.class));
        assertTrue(recorder.events.indexOf(Rtcc.Error.DISCONNECTED) < recorder.events.indexOf(Rtcc.Status.IDLE));
        assertNull(rtcc.user());
    }

    @Test
    public void disconnectIsRefusedDuringACall() {
        activeCall();
        // With a call up, disconnect is refused. The status stays CONNECTED, read at once with no
        // looper pass.
        rtcc.disconnect();

        assertEquals(Rtcc.Status.CONNECTED, rtcc.status());
    }

    @Test
    public void outgoingCallGoesFromCreationThroughActiveToEnded() {
        Call call = activeCall();
        assertEquals(Call.Type.CALL_OUTBOUND, call.type());

        call.hangup();
        await(() -> callStatuses().contains(Call.Status.ENDED));

        // An outgoing call passes through PROCEEDING, while an incoming call passes through
        // RINGING (next test).
        assertEquals(List.of(Call.Status.CREATING, Call.Status.PROCEEDING, Call.Status.ACTIVE, Call.Status.ENDED), callStatuses());
        assertEquals(Call.EndReason.LOCAL, call.endReason());
        // The ended call is dropped from call(), so tearDown finds nothing to hang up.
        assertNull(rtcc.call().get());
    }

    @Test
    public void incomingCallRingsIsAcceptedAndEndsRemotely() {
        connected();
        // the peer calls in
        rtcc.jni_callCB(24832, 7, 0, "agent1");
        // Both callbacks run synchronously on the test thread, and after the second one the call
        // is RINGING without any looper pass.
        rtcc.jni_callCB(28928, 7, 28960, null);
        Call call = rtcc.call().get();
        assertNotNull(call);
        assertEquals(Call.Status.RINGING, call.status());

        call.accept();
        await(() -> call.status() == Call.Status.ACTIVE);
        // The ending comes from a callback rather than from hangup, which is why endReason is
        // REMOTE below.
        rtcc.jni_callCB(28928, 7, 28992, null);
        await(() -> callStatuses().contains(Call.Status.ENDED));

        assertEquals(List.of(Call.Status.CREATING, Call.Status.RINGING, Call.Status.ACTIVE, Call.Status.ENDED), callStatuses());
        assertEquals(Call.EndReason.REMOTE, call.endReason());
    }

    @Test
    public void deniedIncomingCallEndsLocallyWithoutBecomingActive() {
        connected();
        rtcc.jni_callCB(24832, 8, 0, "agent1");
        rtcc.jni_callCB(28928, 8, 28960, null);
        Call call = rtcc.call().get();
        // deny ends the call straight from RINGING, so ACTIVE never appears and endReason is
        // LOCAL.
        call.deny();
        await(() -> callStatuses().contains(Call.Status.ENDED));

        assertEquals(List.of(Call.Status.CREATING, Call.Status.RINGING, Call.Status.ENDED), callStatuses());
        assertEquals(Call.EndReason.LOCAL, call.endReason());
    }

    @Test
    public void audioStartsWithTheCallAndMutes() {
        Call call = activeCall();
        AudioModule audio = call.audio();
        // Audio starts by itself with the call; nothing in the test starts it.
        await(() -> audio.state() == AudioModule.State.STARTED);

        audio.muteRecorder(true);
        // The mute is reported asynchronously as an AudioEvent.
        await(() -> !recorder.of(AudioEvent.class).isEmpty());

        assertTrue(audio.isRecorderMuted());
        assertTrue(recorder.of(AudioEvent.class).get(0).isRecorderMuted());
    }

    @Test
    public void audioStoppedAndStartedAgainByTheEngineAtOnceEndsStarted() throws Exception {
        Call call = activeCall();
        AudioModule audio = call.audio();
        await(() -> audio.state() == AudioModule.State.STARTED);
        // both requests reach the audio thread while it is still busy
        Field field = AudioModule.class.getDeclaredField("audioHandler");
        field.setAccessible(true);
        CountDownLatch busy = new CountDownLatch(1);
        ((Handler) field.get(audio)).post(() -> {
            try {
                busy.await();
            } catch (InterruptedException e) {
                // Keeps the interrupt flag set instead of dropping it.
                Thread.currentThread().interrupt();
            }
        });
        // A stop and then a start, both queued while the audio thread is held.
        rtcc.jni_audioCB(false);
        rtcc.jni_audioCB(true);
        busy.countDown();

        // The final state must follow the last request (STARTED), not the stop.
        await(() -> audio.state() == AudioModule.State.STARTED);
        assertTrue(audio.isStarted());
    }

    @Test
    public void dataChannelSendsAndDeliversReceivedMessages() {
        // With no call yet, an out-of-band send returns false.
        assertFalse(rtcc.dataChannel().send("hello", 0, "agent1"));

        Call call = activeCall();
        assertTrue(rtcc.dataChannel().send("hello", 0, "agent1"));
        assertTrue(rtcc.dataChannel().sendInBand("drawing"));
        // the peer's messages
        rtcc.jni_dataChannelCB(3, "agent1", "hi".getBytes());
        // The out-of-band message carries an id (3) and a sender uid; the in-band message carries
        // only bytes.
        rtcc.jni_dataChannelInBandCB("stroke".getBytes());
        // Waits only for the in-band event and then reads the out-of-band event, which was called
        // first.
        await(() -> !recorder.of(DataChannelInBandEvent.class).isEmpty());

        DataChannelOutOfBandEvent received = recorder.of(DataChannelOutOfBandEvent.class).get(0);
        assertEquals("agent1", received.uid());
        assertEquals(3, received.id());
        assertEquals("hi", new String(received.payload()));
        assertEquals("stroke", new String(recorder.of(DataChannelInBandEvent.class).get(0).payload()));
        // ack(0) returns true while the call is active, and receiving data leaves the call's
        // status unchanged.
        assertTrue(received.ack(0));
        assertEquals(Call.Status.ACTIVE, call.status());
    }

    @Test
    public void acdRequestIsQueuedThenReady() {
        // A request made before connecting is refused with false.
        assertFalse(rtcc.acd().request(1, 2));
        connected();

        assertTrue(rtcc.acd().request(1, 2));
        await(() -> !recorder.of(AcdQueueEvent.class).isEmpty());
        AcdModule.Request request = rtcc.acd().get();
        // With one request in the queue, index and length are both 1.
        assertEquals(1, request.index());
        assertEquals(1, request.length());
        assertFalse(request.isReady());

        // an agent takes the request
        rtcc.jni_acdReadyCB("agent3");
        await(() -> !recorder.of(AcdReadyEvent.class).isEmpty());
        assertTrue(request.isReady());
        assertEquals("agent3", request.uid());
    }

    @Test
    public void attendeeJoinsAMeetingPointAndCallsItOnceAccepted() {
        connected();
        MeetingPoint meetingPoint = rtcc.meetingPoint().asAttendee("mp1");
        meetingPoint.join();
        await(() -> !recorder.of(RequestEvent.class).isEmpty());
        assertEquals(RequestEvent.Type.JOIN, recorder.of(RequestEvent.class).get(0).type());

        // the host accepts
        rtcc.jni_meetingpointCB(12304, 2, new MeetingPoint.DataControl("mp1", "standin-user", "Guest"));
        await(() -> recorder.of(RequestEvent.class).size() == 2);
        RequestEvent accepted = recorder.of(RequestEvent.class).get(1);
        assertEquals(RequestEvent.Type.ACCEPT, accepted.type());
        assertTrue(accepted.meetingPoint().isAttendee());

        // Calling through the accepted meeting point starts a CONFERENCE_ATTENDEE call whose key
        // is the meeting point's key.
        accepted.meetingPoint().call();
        Call call = rtcc.call().get();
        await(() -> call.status() == Call.Status.ACTIVE);
        assertEquals(Call.Type.CONFERENCE_ATTENDEE, call.type());
        assertEquals("mp1", call.key());
    }

    @Test
    public void teardownDuringACallEndsItAndPostsTheErrorBeforeIdle() {
        activeCall();
        // the network fails, then the connection is given up
        rtcc.jni_eventCB(4352, 4368, null);
        assertEquals(Rtcc.Status.NETWORK_LOST, rtcc.status());
        // Unlike in CONNECTED, disconnect goes ahead in NETWORK_LOST even with a call up, and the
        // call is ended along the way.
        rtcc.disconnect();
        await(() -> recorder.of(Rtcc.Status.class).contains(Rtcc.Status.IDLE));

        assertNull(rtcc.call().get());
        assertTrue(recorder.events.indexOf(Rtcc.Error.DISCONNECTED) < recorder.events.indexOf(Rtcc.Status.IDLE));
    }

    /** A video source and screen that count what goes through them. */
    public static class Video implements VideoProducer, VideoConsumer {
        /**
         * Set by the engine on bind and cleared on unbind; the tests push bitmaps through it.
         */
        Sink.Video sink;
        boolean started;
        /**
         * Atomic because frames may be delivered on a thread other than the one that reads the
         * count.
         */
        final AtomicInteger frames = new AtomicInteger();

        @Override public void onBind(Call call, Sink.Video sink) { this.sink = sink; }
        @Override public void onBind(Participant participant) {}
        @Override public void onStart() { started = true; }
        @Override public void onStop() { started = false; }
        @Override public void onUnbind() { sink = null; }
        @Override public boolean isStarted() { return started; }
        @Override public void onFrame(Frame frame) { frames.incrementAndGet(); }
    }

    @Test
    public void videoIsSentFromTheProducerAndReceivedFramesReachTheConsumer() {
        Call call = activeCall();
        Video video = new Video();
        call.video().producer(video);
        // push returns false while the producer has not been started.
        assertFalse(video.sink.push(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));

        call.video().start();
        await(() -> video.started);
        assertTrue(call.video().isSending());
        assertTrue(video.sink.push(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888)));

        // The same object also consumes the remote participant's video, and only counts its
        // frames.
        call.participant().videoConsumer(video);
        // the peer's video comes in
        rtcc.jni_videoCB(37424, 1);
        await(() -> video.frames.get() > 0);
        // The latest VideoEvent must report both sending and receiving.
        VideoEvent event = recorder.of(VideoEvent.class).get(recorder.of(VideoEvent.class).size() - 1);
        assertTrue(event.isSending() && event.isReceiving());
    }

    @Test
    public void failureUploadsTheAnalyticsThenTearsDownWithNetworkError() throws IOException {
        AtomicInteger uploads = new AtomicInteger();
        // Port 0 asks the system for a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/analytics", exchange -> {
            // Counts an upload only when it carries the bearer token given to setupAnalytics and a
            // non-empty body.
            if ("Bearer token-1".equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    && exchange.getRequestBody().readAllBytes().length > 0) uploads.incrementAndGet();
            byte[] body = "{\"success\":true,\"message\":\"ok\"}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            rtcc.setupAnalytics(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/analytics"), "token-1");
            connected();
            // On a connected engine, this event is expected to cause one analytics upload, one
            // NETWORK_ERROR and then IDLE.
            rtcc.jni_eventCB(4352, 4515, null);
            await(() -> recorder.of(Rtcc.Status.class).contains(Rtcc.Status.IDLE));
        } finally {
            // Stopped in finally, so a failed await does not leave the server running.
            server.stop(0);
        }

        assertEquals(1, uploads.get());
        assertEquals(List.of(Rtcc.Error.NETWORK_ERROR), recorder.of(Rtcc.Error.class));
        assertTrue(recorder.events.indexOf(Rtcc.Error.NETWORK_ERROR) < recorder.events.indexOf(Rtcc.Status.IDLE));
    }
}
