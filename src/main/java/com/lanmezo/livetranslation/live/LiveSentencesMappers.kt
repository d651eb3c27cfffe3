/*
 * Maps each live sentence to an adapter item with its message, colour and font size.
 */
package com.lanmezo.livetranslation.live

internal fun LiveSentencesInteractor.State.mapToAdapter() =
    liveSentences.map { LiveSentencesAdapter.Item(it.message, it.color, it.fontSize) }
