package com.lanmezo.lanmezo;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Rtcc;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/**
 * The remote party of a call (the agent at the platform's console), acting through the engine
 * stand-in's callbacks as its server would report it: what it says on the data channel, and its
 * calls.
 */
public final class Peer {
    private static int calls = 100;

    private Peer() {
    }

    /** Out-of-band text from uid (a chat message, or one of the call's markers). */
    public static void say(String uid, String text) {
        Rtcc.instance().jni_dataChannelCB(0, uid, text.getBytes());
    }

    /** uid calls in: the call is created and rings. */
    public static void callIn(String uid) {
        int id = ++calls;
        Rtcc.instance().jni_callCB(24832, id, 0, uid);
        Rtcc.instance().jni_callCB(28928, id, 28960, null);
    }

    /** The agent of a direct call accepts the guest's request, then calls in. */
    public static void acceptDirect(String uid) {
        say(uid, "@DIRECT_ACCEPT@");
        callIn(uid);
    }

    /** In-band data of the current call: an annotation of the peer's, a console's request, or an action (DataChannelAction's name, then its data). */
    public static void inBand(String payload) {
        Rtcc.instance().jni_dataChannelInBandCB(payload.getBytes());
    }

    /** The console drives the guest's annotations: the engine switches to driven mode, then the console asks for a mode and color. */
    public static void drive(String mode, String color) {
        Rtcc.instance().call().get().activateSvgAnnotation();
        inBand("{\"mode\":\"" + mode + "\",\"params\":{\"color\":\"" + color + "\"}}");
    }

    /** The console stops driving: the engine switches the guest's annotations back to standalone mode. */
    public static void standalone() {
        Rtcc.instance().call().get().deactivateSvgAnnotation();
    }

    /** The peer shares a still picture (a JPEG file) in the current call: the engine hands it on. */
    public static void picture(String file) {
        try {
            Rtcc.instance().jni_jpegAvailable(Files.readAllBytes(Paths.get(file)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The engine's live translation of a sentence spoken by participant pid. */
    public static void speak(int pid, String sentence) {
        Rtcc.instance().call().get().liveTranslationNewSentenceCallback.onNewSentence(sentence, pid);
    }

    /** An agent takes the guest's ACD request: the engine reports it ready with the agent's uid; the agent then calls in. */
    public static void ready(String uid) {
        Rtcc.instance().jni_acdReadyCB(uid);
    }

    /** The host of meeting point mpid (a pincode) lets the guest that joined it in: the guest then calls it. */
    public static void admit(String mpid) {
        Rtcc.instance().jni_meetingpointCB(12304, 2, new MeetingPoint.DataControl(mpid, "standin-user", ""));
    }

    /** The peer's camera starts (or stops) in the current call: the engine reports the incoming video. */
    public static void camera(boolean on) {
        Rtcc.instance().jni_videoCB(on ? 37424 : 37440, 1);
    }

    /** The peer hangs up the current call. */
    public static void hangUp() {
        Rtcc.instance().jni_callCB(28928, Rtcc.instance().call().get().id(), 28992, null);
    }

    /** The engine stand-in's state outlives a test: the peer hangs up a call still there, then the app disconnects. */
    public static void leave() {
        if (Rtcc.instance().call().get() != null) hangUp();
        Start.settle();
        Rtcc.instance().disconnect();
        Start.settle();
    }

    /**
     * The platform pushes a data message (e.g. guest-ready) to this device: the push service starts
     * the app's messaging service (manifest action MESSAGING_EVENT) with it, as Firebase does.
     */
    public static void push(Map<String, String> data) {
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
        data.forEach(message::putExtra);
        deliver(message);
    }

    /** The push service gives the device a new registration token. */
    public static void newToken(String token) {
        deliver(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", token));
    }

    private static void deliver(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = app.getPackageManager().resolveService(new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(app.getPackageName()), 0);
        int seen = shadowOf(app).getAllStartedServices().size();
        run(info.serviceInfo.name, intent);
        // The system runs the services that it starts in turn.
        for (int i = seen; i < shadowOf(app).getAllStartedServices().size(); i++) {
            Intent started = shadowOf(app).getAllStartedServices().get(i);
            run(started.getComponent().getClassName(), started);
        }
    }

    private static void run(String service, Intent intent) {
        try {
            Robolectric.buildService(Class.forName(service).asSubclass(android.app.Service.class), intent).create().startCommand(0, 1).destroy();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
