/*
 * Forms the player's side of the link. Through it, controls can read position and state, seek,
 * play, pause, mute and register one event listener, without depending on VideoPlayer's view.
 */
package com.qq.e.comm.plugin.media;

/**
 * The player that a MediaControl drives. Times are in ms.
 */
public interface PlaybackController {
    boolean isPlaying();

    int getDuration();

    int getCurrentPosition();

    void seekTo(int position);

    void play();

    void pause();

    boolean isMuted();

    void mute();

    void unmute();

    void setPlaybackEventListener(VideoPlayer.PlaybackEventListener listener);

    VideoPlayer.PlaybackState getPlaybackState();
}
