/*
 * A horizontal bar of a play/pause button, a seek bar and a time label that drives a
 * MediaPlayerController. show makes the child views visible and starts the refresh runnable, which
 * calls update and reposts itself every 500 ms while isShowing stays true; hide stops it. update
 * reads play state, duration and position from the controller and does nothing until
 * setMediaPlayerController has been called. While the user drags the seek bar, tracking keeps
 * update from moving the thumb, and the release seeks the controller to the dragged position.
 */
package com.lanmezo.videoplayer.view

import android.content.Context
import android.view.Gravity
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.TextView
import java.util.Locale

/**
 * Play/pause button, position bar and time of the shared video. While shown it follows the
 * player's position every [REFRESH_MS].
 */
class VideoPlayerBar(context: Context) : LinearLayout(context) {

    private var controller: MediaPlayerController? = null
    private var callback: (() -> Unit)? = null
    private val playPause = ImageButton(context)
    private val seekBar = SeekBar(context)
    private val time = TextView(context)
    private var tracking = false
    private val refresh = object : Runnable {
        override fun run() {
            update()
            // The isShowing check ends the loop after hide even if this run was already queued.
            if (isShowing) postDelayed(this, REFRESH_MS)
        }
    }

    var isShowing = false
        private set

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(playPause)
        addView(seekBar, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(time)
        playPause.setOnClickListener {
            // Updates at once so the icon flips without waiting for the next tick.
            controller?.let { if (it.isPlaying) it.pause() else it.resume() }
            update()
        }
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) = Unit
            override fun onStartTrackingTouch(seekBar: SeekBar) {
                tracking = true
                controller?.startSeek()
            }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                tracking = false
                controller?.seekTo(seekBar.progress)
            }
        })
        // Starts with the controls GONE until show is called.
        hide()
    }

    fun setMediaPlayerController(controller: MediaPlayerController) {
        this.controller = controller
    }

    /** [callback] runs each time the bar is shown. */
    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun show() {
        setShowing(true)
        // Removing first keeps repeated show calls from stacking several refresh loops.
        removeCallbacks(refresh)
        refresh.run()
        callback?.invoke()
    }

    fun hide() {
        setShowing(false)
        removeCallbacks(refresh)
    }

    /** The bar's own visibility follows the player view; the controls follow show and hide. */
    private fun setShowing(showing: Boolean) {
        isShowing = showing
        for (i in 0 until childCount) getChildAt(i).visibility = if (showing) VISIBLE else GONE
    }

    private fun update() {
        val controller = controller ?: return
        playPause.setImageResource(if (controller.isPlaying) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
        // max and progress use the controller's position unit, the same value seekTo receives on
        // release.
        seekBar.max = controller.duration
        if (!tracking) seekBar.progress = controller.currentPosition
        // Minutes are not capped at 60: 3,725,000 ms shows as 62:05.
        time.text = String.format(Locale.US, "%d:%02d", controller.currentPosition / 60000, controller.currentPosition / 1000 % 60)
    }

    private companion object {
        const val REFRESH_MS = 500L
    }
}
