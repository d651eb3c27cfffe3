package com.lanmezo.videoplayer.view;

/** What {@link VideoPlayerBar} drives: the player of the shared video. */
public interface MediaPlayerController {

    boolean isPlaying();

    void pause();

    void resume();

    int getCurrentPosition();

    int getDuration();

    /** The user starts moving the position. */
    void startSeek();

    void seekTo(int ms);
}
