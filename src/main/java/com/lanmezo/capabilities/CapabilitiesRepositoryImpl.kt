/*
 * Tracks which capabilities the current session offers and reports each change to a remote peer
 * through RtccDatasource. Every mode switch (AR, co-browsing, collimator, screen share,
 * screencast, video, camera side, pause) passes its lists to updateCapabilities. That method
 * filters additions for instant apps, sends the delta while a subscription is active, and then
 * changes the shared set. register parses a JSON request, answers it with the current set, and
 * usually stores its id so later switches are reported against it. cancel ends that reporting. The
 * AR, co-browsing, collimator, screen share and screencast pairs use the same lists with add and
 * remove swapped.
 */
package com.lanmezo.capabilities

import android.util.Log
import com.google.gson.Gson
import com.lanmezo.capabilities.Capability.*
import com.lanmezo.capabilities.datasource.rtcc.RtccDatasource
import com.lanmezo.capabilities.datasource.rtcc.entities.CapabilitiesRequestEntity
import com.lanmezo.pratik.extensions.JsonException
import com.lanmezo.pratik.logs.Logger
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject
import kotlin.properties.Delegates
import timber.log.Timber

/**
 * isInstantApp decides which capabilities may ever be added, and rtccDatasource receives both the
 * initial response and later deltas.
 */
internal class CapabilitiesRepositoryImpl @Inject constructor(
    private val isInstantApp: Boolean,
    private val rtccDatasource: RtccDatasource
) : CapabilitiesRepository {

    /**
     * Volatile because cancel writes this flag without the lock that updateCapabilities holds, so
     * the next update still sees the new value.
     */
    @Volatile
    private var update = false

    /**
     * A copy-on-write set lets register add to it and map over it outside the synchronized method
     * without a ConcurrentModificationException; duplicate adds are ignored.
     */
    private val capabilitiesSet: MutableSet<Capability> = CopyOnWriteArraySet()

    /**
     * Reading this before register assigns it throws IllegalStateException. updateCapabilities
     * reads it only while update is true, and register sets that flag only after assigning the id.
     */
    private var requestId: String by Delegates.notNull()

    override fun activateAr() {
        updateCapabilities(
            remove = listOf(
                Snapshot,
                Zoom,
                Flashlight,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                ScreenCast,
                Note,
                ChangeCamera,
                CameraPause
            )
        )
    }

    override fun activateCoBrowsing() {
        updateCapabilities(
            remove = listOf(
                Snapshot,
                Zoom,
                Flashlight,
                ShareFromGallery,
                Ocr,
                ChangeCamera,
                CameraPause
            )
        )
    }

    override fun activateCollimator() {
        updateCapabilities(
            remove = listOf(
                ShareFromGallery,
                CoBrowsing,
                ScreenCast,
                Note,
                ChangeCamera,
                CameraPause,
                Snapshot
            )
        )
    }

    /**
     * Screen share is the one mode that adds Note while removing the camera group; stopScreenShare
     * swaps the two lists.
     */
    override fun activateScreenShare() {
        updateCapabilities(
            listOf(Note),
            listOf(
                Snapshot,
                Zoom,
                Flashlight,
                Ocr,
                CoBrowsing,
                ChangeCamera,
                CameraPause
            )
        )
    }

    override fun activateScreencast() {
        updateCapabilities(
            remove = listOf(
                Snapshot,
                Zoom,
                Flashlight,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                Note,
                ChangeCamera,
                CameraPause
            )
        )
    }

    /**
     * On an instant app, ShareFromGallery and ScreenCast are filtered out, so only seven of these
     * nine are added.
     */
    override fun activateVideo() {
        updateCapabilities(
            listOf(
                Snapshot,
                Zoom,
                Flashlight,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                ChangeCamera,
                ScreenCast,
                CameraPause
            )
        )
    }

    /**
     * Adds the same group as frontCamera plus Flashlight, whereas frontCamera explicitly removes
     * Flashlight.
     */
    override fun backCamera() {
        updateCapabilities(
            listOf(
                Snapshot,
                Zoom,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                ScreenCast,
                ChangeCamera,
                CameraPause,
                Flashlight
            )
        )
    }

    /**
     * Only stops remote reporting: requestId is kept and the local set keeps changing, so a later
     * register response reflects every switch made in between.
     */
    override fun cancel() {
        update = false
    }

    override fun frontCamera() {
        updateCapabilities(
            listOf(
                Snapshot,
                Zoom,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                ScreenCast,
                ChangeCamera,
                CameraPause
            ),
            listOf(Flashlight)
        )
    }

    /**
     * resumeVideo adds back exactly this subset. stopVideo also removes CameraPause, which pausing
     * leaves in place.
     */
    override fun pauseVideo() {
        updateCapabilities(
            remove = listOf(
                Snapshot,
                Zoom,
                Flashlight,
                Ocr,
                ChangeCamera
            )
        )
    }

    /**
     * A null request fails requireNotNull inside the inner try, so null and malformed JSON both
     * become a JsonException. That exception is only logged, and nothing is sent. Exceptions from
     * the private overload are not caught here.
     */
    override fun register(uidLocal: String?, request: String?) {
        try {
            val entity = try {
                Gson().fromJson(requireNotNull(request), CapabilitiesRequestEntity::class.java)
            } catch (e: Exception) {
                throw JsonException("Unable to deserialize: $request", e)
            }
            register(uidLocal, entity)
        } catch (e: JsonException) {
            val message = "Couldn't get the capabilities from request: $request"
            try {
                // If Timber itself throws while logging, the catch below writes the message with
                // android.util.Log instead.
                Timber.w(null as Throwable?, message, null)
            } catch (logError: Exception) {
                Log.e(Logger.tag, "Unable to log: $message", logError)
            }
        }
    }

    override fun resumeVideo() {
        updateCapabilities(
            listOf(
                Capability.Snapshot,
                Capability.Zoom,
                Capability.Flashlight,
                Capability.Ocr,
                Capability.ChangeCamera
            )
        )
    }

    override fun setAdvancedAnnotation(enabled: Boolean) {
        if (enabled) updateCapabilities(listOf(AdvancedAnnotations))
        else updateCapabilities(remove = listOf(AdvancedAnnotations))
    }

    override fun stopAr() {
        updateCapabilities(
            listOf(
                Snapshot,
                Zoom,
                Flashlight,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                ScreenCast,
                Note,
                ChangeCamera,
                CameraPause
            )
        )
    }

    override fun stopCoBrowsing() {
        updateCapabilities(
            listOf(
                Snapshot,
                Zoom,
                Flashlight,
                ShareFromGallery,
                Ocr,
                ChangeCamera,
                CameraPause
            )
        )
    }

    override fun stopCollimator() {
        updateCapabilities(
            listOf(
                ShareFromGallery,
                CoBrowsing,
                ScreenCast,
                Note,
                ChangeCamera,
                CameraPause,
                Snapshot
            )
        )
    }

    override fun stopScreenShare() {
        updateCapabilities(
            listOf(
                Snapshot,
                Zoom,
                Flashlight,
                Ocr,
                CoBrowsing,
                ChangeCamera,
                CameraPause
            ),
            listOf(Note)
        )
    }

    override fun stopScreencast() {
        updateCapabilities(
            listOf(
                Snapshot,
                Zoom,
                Flashlight,
                ShareFromGallery,
                Ocr,
                CoBrowsing,
                Note,
                ChangeCamera,
                CameraPause
            )
        )
    }

    override fun stopVideo() {
        updateCapabilities(
            remove = listOf(
                Snapshot,
                Zoom,
                Flashlight,
                Ocr,
                ChangeCamera,
                CameraPause
            )
        )
    }

    private fun register(uidLocal: String?, request: CapabilitiesRequestEntity) {
        // A request addressed to another uid is dropped silently, with no response and no
        // subscription.
        if (request.uid.isNullOrEmpty() || request.uid == uidLocal) {
            // This base group is re-added on every accepted request, so CoBrowsing returns even if
            // an earlier activate call removed it.
            capabilitiesSet.addAll(
                listOf(
                    Capability.CoBrowsing,
                    Capability.GuestSwitch,
                    Capability.TouchScreen,
                    Capability.PictureEdition
                )
            )
            // Replies with the whole set, including the base group just added.
            rtccDatasource.response(
                request.id,
                capabilitiesSet.map { it.toRtccCapability() }
            )
            // A null update field counts as a subscription; only an explicit false skips it and
            // leaves any earlier subscription untouched.
            if (request.update != false) {
                requestId = request.id
                update = true
            }
        }
    }

    /**
     * Synchronized so that the remote delta and the local set change for one switch are not
     * interleaved with another switch.
     */
    @Synchronized
    private fun updateCapabilities(
        add: List<Capability> = emptyList(),
        remove: List<Capability> = emptyList()
    ) {
        // Only additions are filtered; the remove list passes through unchanged.
        val availableAdd = add.filter {
            !isInstantApp || it.isAvailableOnInstantApp
        }
        // The delta is sent before the set changes, so if update throws, the local set keeps its
        // old contents.
        if (update) {
            rtccDatasource.update(
                requestId,
                availableAdd.map { it.toRtccCapability() },
                remove.map { it.toRtccCapability() }
            )
        }
        capabilitiesSet.addAll(availableAdd)
        // Runs after addAll, so a capability present in both lists ends up removed.
        capabilitiesSet.removeAll(remove)
    }
}
