package net.midanex.sdk.event;

/**
 * Callback set on a call to receive new live translation sentences.
 */
public interface LiveTranslationNewSentence {
    void onNewSentence(String sentence);
}
