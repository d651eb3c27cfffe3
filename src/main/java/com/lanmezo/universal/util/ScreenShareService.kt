/*
 * Ends or hands over screen sharing on a call. stopScreenCast acts locally only while this device
 * sends a ScreenCastOverlay in SCREEN mode: it unloads the overlay, clears the mode and calls
 * resumePendingScreenShareOrStop. In every other case it only sends STOPPED_SCREENCAST over the
 * data channel. resumePendingScreenShareOrStop switches to WEB mode when a screenshare web URL is
 * set. Otherwise it releases and stops the screen share, first arranging a requested video
 * restart.
 */
package com.lanmezo.universal.util

import android.content.Context
import android.text.TextUtils
import com.lanmezo.common.DataChannelAction
import com.lanmezo.universal.internal.ui.ScreenCastOverlay
import com.lanmezo.universal.internal.ui.ScreenshareProducerMode
import com.lanmezo.universal.internal.util.DelayedStopShareRestartVideo
import com.lanmezo.universal.model.Session
import net.midanex.sdk.Call
import net.midanex.sdk.DataChannelModule
import net.midanex.sdk.Rtcc

internal fun resumePendingScreenShareOrStop(call: Call, session: Session, listener: (() -> Unit)? = null) {
    val screenshareModule = call.screenshare()
    if (!TextUtils.isEmpty(session.parameters.screenshareWebUrl)) {
        session.parameters.screenshareProducerMode = ScreenshareProducerMode.WEB
    } else {
        session.parameters.screenshareProducerMode = null
        // restart the video once the screen share has stopped
        if (session.parameters.restartVideoAfterPicture) {
            session.parameters.restartVideoAfterPicture = false
            // The flag is cleared first so the restart is arranged only once, and it is registered
            // only when video is not already sending.
            if (!call.video().isSending) {
                Rtcc.instance().bus().register(DelayedStopShareRestartVideo(call))
            }
        }
        // stop the screen-share
        screenshareModule.releaseProducer()
        screenshareModule.stop()
    }
    listener?.invoke()
}

internal fun stopScreenCast(context: Context, call: Call, session: Session, dc: DataChannelModule, listener: (() -> Unit)? = null) {
    val ssi = call.screenshare()
    val producer = ssi.producer()
    val isScreenProducing = ssi.isSending && producer is ScreenCastOverlay && session.parameters.screenshareProducerMode === ScreenshareProducerMode.SCREEN
    if (isScreenProducing) {
        ScreenCastOverlay.unload(context)
        session.parameters.screenshareProducerMode = null
        resumePendingScreenShareOrStop(call, session, listener)
    } else {
        DataChannelAction.STOPPED_SCREENCAST.send(dc)
    }
}
