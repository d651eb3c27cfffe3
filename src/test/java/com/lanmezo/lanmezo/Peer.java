package com.lanmezo.lanmezo;

import net.midanex.sdk.MeetingPoint;
import net.midanex.sdk.Rtcc;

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

    /** The engine's live translation of a sentence spoken by participant pid. */
    public static void speak(int pid, String sentence) {
        Rtcc.instance().call().get().liveTranslationNewSentenceCallback.onNewSentence(sentence, pid);
    }

    /** The host of meeting point mpid (a pincode) lets the guest that joined it in: the guest then calls it. */
    public static void admit(String mpid) {
        Rtcc.instance().jni_meetingpointCB(12304, 2, new MeetingPoint.DataControl(mpid, "standin-user", ""));
    }

    /** The peer hangs up the current call. */
    public static void hangUp() {
        Rtcc.instance().jni_callCB(28928, Rtcc.instance().call().get().id(), 28992, null);
    }
}
