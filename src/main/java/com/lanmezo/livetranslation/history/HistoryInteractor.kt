/*
 * Declares the history state, a list of sentences, and a Hide action.
 */
package com.lanmezo.livetranslation.history

import com.lanmezo.libraries.archi.nucleus.Action
import com.lanmezo.livetranslation.domain.Sentence

interface HistoryInteractor {

    object Hide : Action

    data class State(
        val sentences: List<Sentence>
    )
}
