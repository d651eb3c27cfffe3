/*
 * Sets the view model's _event to null each time it is invoked.
 */
package com.lanmezo.digitalflow.ui

internal class EventClearer(private val viewModel: DigitalFlowViewModel) : () -> Unit {

    override fun invoke() {
        viewModel._event = null
    }
}
