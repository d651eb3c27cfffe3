/*
 * Each call turns the link into an experience through the mapper extensions and forwards it to the
 * orchestrator. Any exception from the mapping or the orchestrator reaches the caller unchanged.
 */
package com.lanmezo.core.experiences

import android.net.Uri
import androidx.fragment.app.Fragment
import com.lanmezo.core.mapper.toExperience
import com.lanmezo.core.mapper.toVisualAssistance

/**
 * Maps links to experiences and hands them to the [Orchestrator].
 */
class Manager(private val orchestrator: Orchestrator) {

    internal fun start(uri: Uri, data: String?) = orchestrator.start(uri.toExperience(), data)

    /**
     * Passes no data, unlike start.
     */
    internal fun startVisualAssistance(uri: Uri) = orchestrator.start(uri.toVisualAssistance(), null)

    internal fun isVisualAssistanceAvailable() = orchestrator.isVisualAssistanceAvailable()

    internal fun getExperience(uri: Uri): Fragment = orchestrator.fragment(uri.toExperience())
}
