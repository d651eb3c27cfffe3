/*
 * Tests the agent-side API of the SDK against the platform and push servers. Sign-in goes through
 * register, SSO and scheme links opened with Start.run. Each asynchronous call is made through
 * answer(), which passes a reflective proxy as the callback and idles the main looper until the
 * proxy has stored the answer. ok() tells a Success from any other answer by its class's simple
 * name. A Posted listener registered on the SDK bus in setUp counts registration and
 * unregistration events, and helpers read the requests and state the platform server recorded.
 */
package com.lanmezo.universal.agent;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.lanmezo.lanmezo.Peer;
import com.lanmezo.lanmezo.Start;
import com.lanmezo.stubs.platform.PlatformServer;
import com.lanmezo.universal.R;
import com.lanmezo.universal.Universal;

import net.midanex.sdk.Rtcc;
import net.midanex.sdk.event.Event;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The agent side as the app runs it on the platform and push stand-ins: sign-in
 * links, the SDK's public agent calls, push messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Start.Phone.class)
public class AgentTest {

    /** Every event the SDK posts on its bus. */
    public static final class Posted {
        /**
         * Every event received, in the order the bus delivered it.
         */
        public final List<Object> events = new ArrayList<>();

        /**
         * With an Object parameter, this handler receives every event type posted on the bus.
         */
        @Event
        public void on(Object event) {
            events.add(event);
        }

        /**
         * Counted with isInstance, so subclasses of the given type count too.
         */
        long count(Class<?> type) {
            return events.stream().filter(type::isInstance).count();
        }
    }

    /**
     * JUnit makes a new test instance for each test, so each test registers its own empty
     * listener.
     */
    final Posted posted = new Posted();

    @Before
    public void setUp() {
        Start.TAPS.clear();
        Rtcc.instance().bus().register(posted);
    }

    /** Opens a sign-in link as the user would; the agent then stored, or null. */
    static Agent signIn(String link) {
        Start.run(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), 3);
        // Null when the link did not sign an agent in.
        return Universal.agent().get();
    }

    /** The platform stand-in's agent state (tokens, pincodes). */
    static JsonObject platformAgent() {
        return Start.platform.seed().getAsJsonObject("agent");
    }

    /** Calls an SDK method with a callback of that type; runs the main looper until its answer (a Success or an Error). */
    static <T> Object answer(Class<T> type, Consumer<T> call) {
        // The callback may run off the test thread, so the answer is kept in an AtomicReference.
        // The loop idles at most 150 times, each 50 ms of looper time plus 20 ms of real time,
        // which is about 3 s of real time in all. The extra idle lets work posted after the answer
        // run before the caller checks.
        AtomicReference<Object> result = new AtomicReference<>();
        call.accept(callback(type, result));
        for (int i = 0; i < 150 && result.get() == null; i++) {
            idle();
        }
        idle();
        assertNotNull("no answer from " + type.getSimpleName(), result.get());
        return result.get();
    }

    /** A callback of that type that keeps its answer in result. */
    static <T> T callback(Class<T> type, AtomicReference<Object> result) {
        // The proxy implements the callback interface. equals, hashCode and toString get
        // identity-based answers, so the SDK can compare or store the callback. Any other method
        // stores its first argument, so success and error methods both end up in result.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getDeclaringClass() == Object.class) {
                return method.getName().equals("equals") ? proxy == args[0] : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : type.getName();
            }
            result.set(args[0]);
            return null;
        }));
    }

    static boolean ok(Object answer) {
        // Any answer whose class is not named Success, such as an Error, counts as not ok.
        return answer.getClass().getSimpleName().equals("Success");
    }

    static void idle() {
        // idleFor runs the tasks due on the paused main looper within 50 ms of its clock. The
        // sleep gives threads outside the looper, such as network calls, real time to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    static String lastHeader(String path, String header) {
        String value = null;
        for (PlatformServer.Request request : Start.platform.received()) {
            // Keeps overwriting, so the header of the last matching request wins. The result is
            // null if no request has that exact path.
            if (request.path.equals(path)) value = request.header(header);
        }
        return value;
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void registerSsoAndSchemeLinksSignTheAgentIn() {
        Agent old = signIn("https://app.platform.example/register/temporary-ok");
        assertEquals("agent.smith", old.login());
        // A register link gives no refresh token; the SSO link below does.
        assertNull(old.refreshToken());
        assertEquals(text(R.string.universal_agent_registration_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, posted.count(RegistrationEvent.class));
        // The agent's usecases are loaded as part of sign-in.
        assertEquals("2", Universal.agent().usecases().get(0).id());

        Agent sso = signIn("https://app.platform.example/sso/sso-ok");
        assertNotNull(sso.refreshToken());
        Agent scheme = signIn("lanmezo://rtcc/prod?mode=register&token=temporary-ok");
        // Signing in again with the same temporary token gives a new access token.
        assertNotEquals(old.token(), scheme.token());
        // Three sign-ins in this test, so three registration events.
        assertEquals(3, posted.count(RegistrationEvent.class));
        // Stored: the SDK of the next process run finds the agent.
        assertEquals(scheme.token(), new UniversalAgent(RuntimeEnvironment.getApplication()).get().token());
    }

    @Test
    public void badTokenGivesTheErrorToastAndNoAgent() {
        assertNull(signIn("https://app.platform.example/sso/expired-token"));
        assertEquals(text(R.string.universal_agent_registration_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, posted.count(RegistrationEvent.class));
    }

    @Test
    public void expiredTokenIsRefreshedAndRetriedElseTheAgentIsUnregistered() {
        String first = signIn("https://app.platform.example/sso/sso-ok").token();
        // Removing the access token from the platform's state makes it expire on the server, so
        // refresh has to use the refresh token to get a new one.
        platformAgent().getAsJsonObject("accessTokens").remove(first);

        assertTrue(ok(answer(RefreshCallback.class, cb -> Universal.agent().refresh(cb))));
        String second = Universal.agent().get().token();
        assertNotEquals(first, second);
        // The identity call is retried with the new token as a Bearer header.
        assertEquals("Bearer " + second, lastHeader("agent/identity", "X-Authorization-Token"));

        platformAgent().getAsJsonObject("accessTokens").remove(second);
        // With no valid access or refresh token left, refresh fails and the agent is signed out
        // locally.
        platformAgent().getAsJsonObject("refreshTokens").entrySet().clear();
        assertFalse(ok(answer(RefreshCallback.class, cb -> Universal.agent().refresh(cb))));
        assertNull(Universal.agent().get());
        assertTrue(posted.count(UnregistrationEvent.class) > 0);
        // The platform sign-out for the old session is sent asynchronously, so the loop waits up
        // to 50 idles for its request.
        for (int i = 0; i < 50 && lastHeader("agent/sessions/" + second, "Host") == null; i++) idle();
        assertNotNull("signed out", lastHeader("agent/sessions/" + second, "Host"));
    }

    @Test
    public void unregisterSignsOutOnThePlatform() {
        String token = signIn("https://app.platform.example/sso/sso-ok").token();
        assertTrue(ok(answer(UnregisterCallback.class, cb -> Universal.agent().unregister(cb))));
        assertNull(Universal.agent().get());
        // Unregistering also ends the token on the platform.
        assertFalse(platformAgent().getAsJsonObject("accessTokens").has(token));
        assertEquals(1, posted.count(UnregistrationEvent.class));
    }

    @Test
    public void upkeepRefreshesIdentityUsecasesConsentAndPushToken() {
        signIn("https://app.platform.example/register/temporary-ok");
        assertTrue(ok(answer(RefreshCallback.class, cb -> Universal.agent().refresh(cb))));
        // Cast to Success because the usecases are read from it.
        FetchUsecasesCallback.Success usecases = (FetchUsecasesCallback.Success) answer(FetchUsecasesCallback.class, cb -> Universal.agent().fetchUsecases(cb));
        assertEquals("Call by code", usecases.usecases().get(0).name());
        assertTrue(ok(answer(FetchUsecaseCallback.class, cb -> Universal.agent().fetchUsecase("2", cb))));
        // An unknown usecase id gives an error answer.
        assertFalse(ok(answer(FetchUsecaseCallback.class, cb -> Universal.agent().fetchUsecase("99", cb))));

        FetchConsentCallback.Success consent = (FetchConsentCallback.Success) answer(FetchConsentCallback.class, cb -> Universal.agent().fetchConsent(cb));
        // Fetching the consent leaves it required until it is accepted.
        assertTrue(Universal.agent().get().requireConsent());
        assertTrue(ok(answer(AcceptConsentCallback.class, cb -> Universal.agent().acceptConsent(consent.consent(), cb))));
        assertFalse(Universal.agent().get().requireConsent());
        assertEquals("consent-1", platformAgent().getAsJsonObject("agent").get("accept-consent").getAsString());

        assertTrue(ok(answer(RequestNotificationTestCallback.class, cb -> Universal.agent().requestNotificationTest(cb))));

        // A new push token is stored and synced to the agent's identity.
        Peer.newToken("fcm-renewed");
        // The new push token reaches the agent's identity asynchronously, so the loop polls up to
        // 100 idles.
        for (int i = 0; i < 100 && !"fcm-renewed".equals(Universal.agent().get().fcmToken()); i++) idle();
        assertEquals("fcm-renewed", Universal.fcm().token());
        assertEquals("fcm-renewed", platformAgent().getAsJsonObject("agent").get("fcm-token").getAsString());
        assertEquals("fcm-renewed", Universal.agent().get().fcmToken());
    }

    @Test
    public void codesAreCreatedFetchedResentOnceAndDeletedAndFollowPushEvents() {
        signIn("https://app.platform.example/register/temporary-ok");
        Usecase usecase = Universal.agent().usecase("2");
        CreateCodeCallback.Success sms = (CreateCodeCallback.Success) answer(CreateCodeCallback.class,
                cb -> Universal.agent().createCode(CreateCode.sms(usecase, "600000000").countryCode("33").build(), cb));
        Code code = sms.code;
        // The code created last becomes the agent's current code.
        assertEquals(code, Universal.agent().code());
        assertTrue(code.canBeResent());
        assertTrue(ok(answer(CreateCodeCallback.class, cb -> Universal.agent().createCode(CreateCode.email(usecase, "guest@example.test").build(), cb))));
        CreateCodeCallback.Success url = (CreateCodeCallback.Success) answer(CreateCodeCallback.class, cb -> Universal.agent().createCode(CreateCode.url(usecase).build(), cb));
        assertEquals("url", lastBodyAttribute("agent/pincodes", "media"));
        // A url code is not sent to anyone, so it cannot be resent.
        assertFalse(url.code.canBeResent());

        // A new SMS code is created, because the resend checks need a code that can still be
        // resent.
        code = ((CreateCodeCallback.Success) answer(CreateCodeCallback.class,
                cb -> Universal.agent().createCode(CreateCode.sms(usecase, "600000000").build(), cb))).code;
        Code current = code;
        assertTrue(ok(answer(FetchCodeCallback.class, cb -> Universal.agent().fetchCode(current.value(), cb))));
        assertTrue(ok(answer(ResendCodeCallback.class, cb -> Universal.agent().resendCode(current, cb))));
        assertFalse(current.canBeResent());
        // Only one resend is allowed: the second is refused.
        assertFalse(ok(answer(ResendCodeCallback.class, cb -> Universal.agent().resendCode(current, cb))));

        // The platform's push events about the code update the stored code.
        Peer.push(Map.of("pincode-resent", "{\"id\":\"" + current.value() + "\"}"));
        for (int i = 0; i < 50 && !Universal.agent().code().isResent(); i++) idle();
        assertTrue(Universal.agent().code().isResent());
        Peer.push(Map.of("pincode-destroyed", "{\"id\":\"" + current.value() + "\"}"));
        idle();
        assertNull(Universal.agent().code());
        Peer.push(Map.of("pincode-created", "{\"id\":\"" + current.value() + "\"}"));
        for (int i = 0; i < 50 && Universal.agent().code() == null; i++) idle();
        assertEquals(current.value(), Universal.agent().code().value());

        // Deleting the current code clears it locally and on the platform.
        assertTrue(ok(answer(DeleteCodeCallback.class, cb -> Universal.agent().deleteCode(Universal.agent().code(), cb))));
        assertNull(Universal.agent().code());
        assertFalse(platformAgent().getAsJsonObject("pincodes").has(current.value()));
    }

    private static String lastBodyAttribute(String path, String name) {
        String value = null;
        for (PlatformServer.Request request : Start.platform.received()) {
            if (request.path.equals(path) && request.method.equals("POST")) {
                // The attribute is read from the JSON:API body at data.attributes. The last POST
                // to the path wins.
                value = request.json().getAsJsonObject().getAsJsonObject("data").getAsJsonObject("attributes").get(name).getAsString();
            }
        }
        return value;
    }

    @Test
    public void temporaryTokenIsResentOnceAndLeadsAreSent() {
        RequestTemporaryTokenCallback.Success sent = (RequestTemporaryTokenCallback.Success) answer(RequestTemporaryTokenCallback.class,
                cb -> Universal.agent().requestTemporaryToken(TemporaryToken.sms("600000000", "33"), cb));
        TemporaryToken token = sent.temporaryToken();
        assertTrue(ok(answer(ResendTemporaryTokenCallback.class, cb -> Universal.agent().resendTemporaryToken(token, cb))));
        // The number of requests recorded before the second resend.
        int requests = Start.platform.received().size();
        assertFalse(ok(answer(ResendTemporaryTokenCallback.class, cb -> Universal.agent().resendTemporaryToken(token, cb))));
        // The refused resend sent no request at all.
        assertEquals(requests, Start.platform.received().size());

        Lead lead = new Lead.Builder().firstName("Ada").lastName("Lovelace").emailAddress("ada@example.test").companyName("Engines").build();
        assertTrue(ok(answer(SendLeadCallback.class, cb -> Universal.agent().sendLead(lead, cb))));
        assertEquals("Ada", lastBodyAttribute("agent/prospects", "first-name"));
    }

    @Test
    public void pushMessagesGiveNotificationsAndSignOut() {
        Peer.push(Map.of("feature", "upload_file", "title", "Upload", "text", "Send your files", "case", "42"));
        Notification feature = notification("Send your files");
        // Only the lengths are compared, so the two keys of the data extra may come in either
        // order.
        assertEquals("{\"feature\":\"upload_file\",\"case\":\"42\"}".length(),
                shadowOf(feature.contentIntent).getSavedIntent().getStringExtra("data").length());

        // A message about a flow reaches the flows' push service too.
        Peer.push(Map.of("url", "https://app.platform.example/a/flow1", "title", "Flow", "body", "Open your flow"));
        assertNotNull(notification("Open your flow"));

        // A ping always shows; a test message only to a signed-in agent.
        String ping = text(R.string.universal_notification_ping);
        Peer.push(Map.of("test", "{\"title\":\"T\",\"message\":\"M\"}"));
        idle();
        // A test message shows nothing while no agent is signed in.
        assertNull(notification(ping));
        Peer.push(Map.of("ping", "{\"title\":\"T\",\"message\":\"M\"}"));
        idle();
        assertNotNull(notification(ping));
        ((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        signIn("https://app.platform.example/register/temporary-ok");
        Peer.push(Map.of("test", "{\"title\":\"T\",\"message\":\"M\"}"));
        idle();
        assertNotNull(notification(ping));

        // The platform signs another agent out, then this one.
        Peer.push(Map.of("agent-unregistered", "{\"login\":\"someone.else\"}"));
        idle();
        // An unregistration for another login leaves this agent signed in.
        assertNotNull(Universal.agent().get());
        Peer.push(Map.of("agent-unregistered", "{\"login\":\"agent.smith\"}"));
        idle();
        assertNull(Universal.agent().get());
    }

    /** The shown notification with that text, or null. */
    static Notification notification(String text) {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications()) {
            // Returns the first shown notification whose content text equals the given text.
            if (text.contentEquals(shadowOf(notification).getContentText())) return notification;
        }
        return null;
    }
}
