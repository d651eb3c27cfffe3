/*
 * Wraps a player view and a player bar, which init puts in place of two ViewStubs, and forwards
 * playback, visibility and callback calls to the player view. The only state it keeps itself is an
 * optional VideoPlayer. saveState takes it from the view, restore hands it back, newState starts
 * one holding only a URI, and reset drops it. init must run before any other member that touches
 * the views, because both lateinit views are assigned only there.
 */
package com.lanmezo.universal.internal.ui.videoplayer

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub

import com.lanmezo.advancedannotations.AdvancedAnnotationsWrapper
import com.lanmezo.capabilities.CapabilitiesRepository
import com.lanmezo.common.MyVideoProducer
import com.lanmezo.universal.internal.view.MyVideoProducerWrapper
import com.lanmezo.videoplayer.model.VideoPlayer
import com.lanmezo.videoplayer.view.MyVideoProducerPlayerView
import com.lanmezo.videoplayer.view.VideoPlayerBar

import net.midanex.sdk.VideoProducer

class VideoPlayerWrapperImpl : VideoPlayerWrapper {
    
    /**
     * Null until saveState or newState runs, and again after reset; while null, uri returns null
     * and restore passes null to the view.
     */
    private var videoPlayer: VideoPlayer? = null
    private lateinit var myVideoProducerPlayerView: MyVideoProducerPlayerView
    private lateinit var videoPlayerBar: VideoPlayerBar
    
    private fun loadVideoPlayerBar(context: Context, videoPlayerBarStub: ViewStub) {
        videoPlayerBar = VideoPlayerBar(context)
        videoPlayerBarStub.replace(videoPlayerBar)
    }
    
    private fun loadVideoProducer(context: Context, videoProducerStub: ViewStub) {
        myVideoProducerPlayerView = MyVideoProducerPlayerView(context)
        videoProducerStub.replace(myVideoProducerPlayerView)
    }
    
    /**
     * Puts the view at the stub's index, keeping the stub's layout params when it has any; the
     * stub must still have a ViewGroup parent or the cast fails. For example, a stub at index 2
     * leaves the view at index 2.
     */
    private fun ViewStub.replace(view: View) {
        val parentGroup = parent as ViewGroup
        // The index is read before removeView, so the view lands exactly where the stub was.
        val position = parentGroup.indexOfChild(this)
        parentGroup.removeView(this)
        val params = layoutParams
        if (params != null) parentGroup.addView(view, position, params) else parentGroup.addView(view, position)
    }
    
    override val videoPlayerBarView: View get() = videoPlayerBar
    
    override fun isMyVideoProducerPlayerView(videoProducer: VideoProducer) = videoProducer is MyVideoProducerPlayerView
    override val videoProducer: MyVideoProducer get() = myVideoProducerPlayerView
    
    override fun loadUri(uri: Uri) {
        myVideoProducerPlayerView.loadUri(uri)
    }
    
    override fun unloadUri() {
        myVideoProducerPlayerView.unloadUri()
    }
    
    /**
     * Comes from the held state, so it can differ from the URI last given to loadUri.
     */
    override val uri: Uri? get() = videoPlayer?.uri
    
    override fun reset() {
        videoPlayer = null
    }
    
    override fun saveState() {
        videoPlayer = myVideoProducerPlayerView.saveState()
    }
    
    override fun restore() {
        myVideoProducerPlayerView.restore(videoPlayer)
    }
    
    override fun resetState() {
        myVideoProducerPlayerView.resetState()
    }
    
    override fun newState(uri: Uri) {
        videoPlayer = VideoPlayer().also {
            it.uri = uri
        }
    }
    
    override fun setOnPlayerCallback(onPlayerCallback: VideoPlayerWrapper.OnPlayerCallback) {
        // Adapts the wrapper's callback to the view's own interface; all five events pass through
        // unchanged.
        myVideoProducerPlayerView.setOnPlayerCallback(object : MyVideoProducerPlayerView.OnPlayerCallback {
            override fun onPlayerPause() = onPlayerCallback.onPlayerPause()
            override fun onPlayerResume() = onPlayerCallback.onPlayerResume()
            override fun onPlayerStart() = onPlayerCallback.onPlayerStart()
            override fun onPlayerStartSeek() = onPlayerCallback.onPlayerStartSeek()
            override fun onPlayerStop() = onPlayerCallback.onPlayerStop()
        })
    }
    
    override fun snapshot(): Bitmap? = myVideoProducerPlayerView.snapshot()
    override val isPlayerBarShowings: Boolean get() = videoPlayerBar.isShowing
    
    override fun seekToRelative(relative: Int) {
        myVideoProducerPlayerView.seekToRelative(relative)
    }
    
    override fun setVisibility(visibility: Int) {
        myVideoProducerPlayerView.visibility = visibility
    }
    
    override fun hideBar() {
        myVideoProducerPlayerView.hideBar()
    }
    
    override fun showBar() {
        myVideoProducerPlayerView.showBar()
    }
    
    override fun setCallback(visibilityCallback: VideoPlayerWrapper.VisibilityCallback) {
        // Only the bar's shown event reaches the visibility callback.
        videoPlayerBar.setCallback { visibilityCallback.onPlayerBarShown() }
    }
    
    override fun init(
        context: Context,
        videoProducerStub: ViewStub,
        videoPlayerBarStub: ViewStub,
        advancedAnnotationsWrapper: AdvancedAnnotationsWrapper,
        capabilitiesRepository: CapabilitiesRepository
    ) {
        // The player view is inserted first so its parent can be checked below, and the bar must
        // exist before setVideoPlayerBar.
        loadVideoProducer(context, videoProducerStub)
        loadVideoPlayerBar(context, videoPlayerBarStub)
        
        myVideoProducerPlayerView.initWithOption(
            advancedAnnotationsWrapper,
            capabilitiesRepository,
            myVideoProducerPlayerView.parent is MyVideoProducerWrapper
        )
        myVideoProducerPlayerView.setVideoPlayerBar(videoPlayerBar)
    }
    
    override fun pause() {
        myVideoProducerPlayerView.pause()
    }
    
    override fun resume() {
        myVideoProducerPlayerView.resume()
    }
    
}
