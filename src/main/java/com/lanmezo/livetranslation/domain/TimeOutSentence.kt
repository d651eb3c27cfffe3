/*
 * A command that waits out a sentence's configured timeout and then emits an action naming that
 * sentence.
 */
package com.lanmezo.livetranslation.domain

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.libraries.archi.nucleus.Command
import io.reactivex.rxjava3.core.Single
import java.util.concurrent.TimeUnit

class TimeOutSentence(
    val sentence: Sentence,
    val sentenceTimeOut: LiveTranslationSettings.Enabled.SentenceTimeOut
) : Command {

    // Emits SentenceTimedOut once the sentence's display time (in milliseconds) has elapsed.
    override fun execute(): Single<Action> {
        // Single.timer runs on RxJava's computation scheduler by default, and a value of 0 fires
        // almost at once.
        return Single.timer(sentenceTimeOut.value, TimeUnit.MILLISECONDS)
            .map {
                LiveTranslationInteractor.SentenceTimedOut(sentence)
            }
    }
}
