/*
 * Sends each experience to its wrapper. Each wrapper is created on first use and then kept. When a
 * wrapper is null, its experience cannot start, and the paths that reach it throw
 * LanmeZoUnknownUrlException. Intents that the wrappers hand back are started through the app-wide
 * component's Context.
 */
package com.lanmezo.core.experiences

import android.content.Intent
import androidx.fragment.app.Fragment
import com.lanmezo.core.lanmeZoComponent
import timber.log.Timber

/**
 * Builds each experience's wrapper once (see SdkDiscover.kt) and starts what it hands back.
 * A wrapper that could not be built makes its experience unknown.
 */
class Orchestrator {

    /**
     * Each lazy runs its init once, on first access, and keeps the result, null included, so a
     * wrapper that could not be built is not tried again.
     */
    private val debugWrapper by lazy { initDebugWrapper() }
    private val digitalFlowWrapper by lazy { initDigitalFlow() }
    private val featureWrapper by lazy { initFeatureWrapper() }
    private val loginWrapper by lazy { initLoginWrapper() }
    private val visualAssistanceWrapper by lazy { initVisualAssistanceWrapper() }

    internal fun start(experience: Experience, data: String?) {
        Timber.d("start $experience")
        // The wrapper calls return Unit, so each ?: throws only when the wrapper itself is null.
        when (experience) {
            is Experience.DigitalFlow -> digitalFlowWrapper?.startWithIntent(experience.uri, data, ::startActivity)
                ?: unavailable(experience)
            is Experience.VisualAssistance -> visualAssistanceWrapper?.start(experience.uri)
                ?: unavailable(experience)
            is Experience.DeveloperMod -> debugWrapper?.startWithIntent(experience.uri, ::startActivity)
                ?: unavailable(experience)
            is Experience.Feature -> featureWrapper?.startWithIntent(experience.uri, ::startActivity)
                ?: unavailable(experience)
            is Experience.Login -> loginWrapper?.startWithIntent(experience.uri, ::startActivity)
                ?: unavailable(experience)
        }
    }

    /**
     * Only a digital flow gives a fragment; any other experience throws even when its wrapper
     * exists.
     */
    internal fun fragment(experience: Experience): Fragment = when (experience) {
        is Experience.DigitalFlow -> digitalFlowWrapper?.startWithFragment(experience.uri) ?: unavailable(experience)
        else -> throw LanmeZoUnknownUrlException("no fragment for $experience")
    }

    /**
     * Reading the property builds the wrapper if it has not been built yet.
     */
    internal fun isVisualAssistanceAvailable() = visualAssistanceWrapper != null

    /**
     * Reads the component on each call instead of holding a Context.
     */
    private fun startActivity(intent: Intent) = lanmeZoComponent.context().startActivity(intent)

    private fun unavailable(experience: Experience): Nothing =
        throw LanmeZoUnknownUrlException("experience not available: $experience")
}
