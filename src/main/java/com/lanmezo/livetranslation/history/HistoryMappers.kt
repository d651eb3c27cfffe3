/*
 * Turns history sentences into adapter items of text and colour, in order.
 */
package com.lanmezo.livetranslation.history

internal fun HistoryInteractor.State.mapToAdapter() = sentences.map { HistoryAdapter.Item(it.text, it.color) }
