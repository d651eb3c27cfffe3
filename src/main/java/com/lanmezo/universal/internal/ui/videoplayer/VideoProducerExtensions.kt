/*
 * Recognise a MyVideoProducerPlayerView behind a nullable VideoProducer and copy its started and
 * paused flags and its duration into a State.Player.
 */
package com.lanmezo.universal.internal.ui.videoplayer

import com.lanmezo.universal.internal.model.State
import com.lanmezo.videoplayer.view.MyVideoProducerPlayerView

import net.midanex.sdk.VideoProducer

fun VideoProducer?.isMyVideoProducerPlayerView() : Boolean = this is MyVideoProducerPlayerView

/**
 * Convert the [net.midanex.sdk.VideoProducer] to [com.lanmezo.universal.internal.model.State.Player]
 * You must use [isMyVideoProducerPlayerView] before running this method
 */
fun VideoProducer?.toPlayer() : State.Player {
    // A null receiver fails this check too, so toPlayer throws for null.
    if (!isMyVideoProducerPlayerView()) {
        throw IllegalArgumentException("Can only be used with a MyVideoProducerPlayerView use isMyVideoProducerPlayerView to check instance")
    }
    val myVideoProducerPlayerView = this as MyVideoProducerPlayerView
    // Arguments go in the order started, paused, duration, with duration widened to Long.
    return State.Player(myVideoProducerPlayerView.isStarted, myVideoProducerPlayerView.isPaused, myVideoProducerPlayerView.duration.toLong())
}
