/*
 * Forwards each event to the producer scope with trySend, which never suspends and ignores a
 * failed send.
 */
package com.lanmezo.digitalflow.ui

import kotlinx.coroutines.channels.ProducerScope

internal class EventSender(private val scope: ProducerScope<DigitalFlowEvent>) : (DigitalFlowEvent) -> Unit {

    override fun invoke(it: DigitalFlowEvent) {
        scope.trySend(it)
    }
}
