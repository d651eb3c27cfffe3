package com.lanmezo.lanmezo;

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

    /** An in-band command of the remote bar (a DataChannelAction's wire text, e.g. AR_START). */
    public static void act(String text) {
        Rtcc.instance().jni_dataChannelInBandCB(text.getBytes());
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

    /** The peer hangs up the current call. */
    public static void hangUp() {
        Rtcc.instance().jni_callCB(28928, calls, 28992, null);
    }
}
