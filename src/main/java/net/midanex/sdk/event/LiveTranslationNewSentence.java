package net.midanex.sdk.event;

/**
 * Callback set on a call to receive new live translation sentences, each with the participant id
 * of its speaker.
 */
public interface LiveTranslationNewSentence {
    void onNewSentence(String sentence, int pid);
}
