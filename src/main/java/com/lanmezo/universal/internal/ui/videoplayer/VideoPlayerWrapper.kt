/*
 * Declares the contract of the call screen's local video file player. It exposes the player's bar
 * view and its MyVideoProducer, URI loading, state saving and restoring, playback control, seeking
 * and snapshots, plus two callback interfaces for player and bar events.
 */
package com.lanmezo.universal.internal.ui.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewStub
import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.capabilities.CapabilitiesRepository
import com.lanmezo.common.MyVideoProducer
import net.midanex.sdk.VideoProducer

/**
 * The local video file player of the call screen: a video producer that plays a file, and its bar.
 */
interface VideoPlayerWrapper {
    /**
     * FloatingListener.getSafeRect subtracts this view's height from a thumbnail's safe rect while
     * isPlayerBarShowings is true.
     */
    val videoPlayerBarView: View
    val videoProducer: MyVideoProducer
    val uri: Uri?
    val isPlayerBarShowings: Boolean

    fun isMyVideoProducerPlayerView(videoProducer: VideoProducer): Boolean
    fun loadUri(uri: Uri)
    fun unloadUri()
    fun reset()
    fun saveState()
    fun restore()
    fun resetState()
    fun newState(uri: Uri)
    fun setOnPlayerCallback(onPlayerCallback: OnPlayerCallback)
    fun snapshot(): Bitmap?
    fun seekToRelative(relative: Int)
    fun setVisibility(visibility: Int)
    fun hideBar()
    fun showBar()
    fun setCallback(visibilityCallback: VisibilityCallback)
    fun init(
        context: Context,
        videoProducerStub: ViewStub,
        videoPlayerBarStub: ViewStub,
        advancedAnnotationsWrapper: AdvancedAnnotationsWrapper,
        capabilitiesRepository: CapabilitiesRepository
    )
    fun pause()
    fun resume()

    /**
     * Player lifecycle notifications, registered through setOnPlayerCallback.
     */
    interface OnPlayerCallback {
        fun onPlayerPause()
        fun onPlayerResume()
        fun onPlayerStart()
        fun onPlayerStartSeek()
        fun onPlayerStop()
    }

    /**
     * Registered through setCallback; its only event is the bar being shown.
     */
    interface VisibilityCallback {
        fun onPlayerBarShown()
    }
}
