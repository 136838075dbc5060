/*
 * Wraps one MediaPlayer in a SurfaceView and keeps its own PlaybackState, which decides which
 * MediaPlayer calls are made. setVideoPath moves to PREPARING, onPrepared to PREPARED, play to
 * PLAYING, pause to PAUSED, onCompletion to COMPLETED, and any error to ERROR. Every move except
 * to ERROR goes through setState, which lets the controls redraw; an error hides them instead. The
 * surface callbacks attach the display whenever a surface exists.
 */
package com.qq.e.comm.plugin.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.IOException;

/**
 * Plays a video path with MediaPlayer. Each event goes first to the PlaybackEventListener, then
 * the new state to the MediaControl joined through setMediaControl.
 */
public class VideoPlayer extends SurfaceView implements PlaybackController, SurfaceHolder.Callback,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnSeekCompleteListener {

    public enum PlaybackState {
        UNINITIALIZED, PREPARING, PREPARED, PLAYING, PAUSED, COMPLETED, ERROR
    }

    public interface PlaybackEventListener {
        void onVideoStart();

        void onVideoError(int errorCode, Exception e);

        void onVideoPause();

        void onVideoComplete();

        void onVideoBuffering();

        void onVideoSeek();

        void onVideoFullscreen();
    }

    private final MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Only this class changes the state, and hasMedia reads it to gate calls on the MediaPlayer.
     */
    private PlaybackState state = PlaybackState.UNINITIALIZED;
    private PlaybackEventListener listener;
    private MediaControl mediaControl;
    private boolean playWhenPrepared;
    /**
     * Kept here because MediaPlayer offers no way to read its volume back.
     */
    private boolean muted;

    public VideoPlayer(Context context) {
        super(context);
        getHolder().addCallback(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        // Hidden controls are invisible, so a tap on the video reaches this view: it shows them.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mediaControl != null && !mediaControl.isShown()) {
                    mediaControl.showOnPlayerChange();
                }
            }
        });
    }

    /** The controls drive this player, and it tells them when its state changes. */
    public void setMediaControl(MediaControl mediaControl) {
        this.mediaControl = mediaControl;
        // The controls get this player so their buttons can call play, pause, seekTo and mute.
        // mediaControl must not be null, since it is called at once.
        mediaControl.setPlayer(this);
    }

    /** Prepares the video; play() before it is prepared starts it once it is. */
    public void setVideoPath(String path) {
        try {
            mediaPlayer.setDataSource(path);
            // prepareAsync returns at once and onPrepared follows later. The state is set only
            // after this call, so a setDataSource that throws leaves ERROR, not PREPARING.
            mediaPlayer.prepareAsync();
            setState(PlaybackState.PREPARING);
        } catch (IOException e) {
            fail(MediaPlayer.MEDIA_ERROR_UNKNOWN, e);
        }
    }

    private boolean hasMedia() {
        // These are the four states in which the MediaPlayer holds a prepared source, so calls
        // such as getDuration, seekTo and start are allowed only then.
        return state == PlaybackState.PREPARED || state == PlaybackState.PLAYING || state == PlaybackState.PAUSED
                || state == PlaybackState.COMPLETED;
    }

    private void setState(PlaybackState state) {
        // The state is assigned before the controls are told, so showOnPlayerChange reads the new
        // state through getPlaybackState.
        this.state = state;
        if (mediaControl != null) {
            mediaControl.showOnPlayerChange();
        }
    }

    private void fail(int errorCode, Exception e) {
        // The state is set directly rather than through setState, so the controls are hidden for
        // the error instead of shown. The listener hears of the error first.
        state = PlaybackState.ERROR;
        if (listener != null) {
            listener.onVideoError(errorCode, e);
        }
        if (mediaControl != null) {
            mediaControl.hide();
        }
    }

    @Override
    public boolean isPlaying() {
        return state == PlaybackState.PLAYING;
    }

    @Override
    public int getDuration() {
        return hasMedia() ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return hasMedia() ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public void seekTo(int position) {
        if (hasMedia()) {
            // onVideoSeek fires when the seek is requested, before it finishes. The controls
            // refresh only in onSeekComplete.
            mediaPlayer.seekTo(position);
            if (listener != null) {
                listener.onVideoSeek();
            }
        }
    }

    /** After completion this plays again from the start. */
    @Override
    public void play() {
        if (hasMedia()) {
            mediaPlayer.start();
            if (listener != null) {
                listener.onVideoStart();
            }
            setState(PlaybackState.PLAYING);
        } else if (state == PlaybackState.PREPARING) {
            playWhenPrepared = true;
        }
    }

    @Override
    public void pause() {
        // Only a playing video pauses. In any other state nothing changes and no event fires.
        if (state == PlaybackState.PLAYING) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onVideoPause();
            }
            setState(PlaybackState.PAUSED);
        }
    }

    @Override
    public boolean isMuted() {
        return muted;
    }

    @Override
    public void mute() {
        setVolume(true);
    }

    @Override
    public void unmute() {
        setVolume(false);
    }

    private void setVolume(boolean muted) {
        this.muted = muted;
        // Muting sets both channels to 0, and unmuting sets them to full volume 1, not to an
        // earlier level.
        float volume = muted ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
        if (mediaControl != null) {
            mediaControl.updateVolumeIcon();
        }
    }

    @Override
    public void setPlaybackEventListener(PlaybackEventListener listener) {
        this.listener = listener;
    }

    @Override
    public PlaybackState getPlaybackState() {
        return state;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        setState(PlaybackState.PREPARED);
        if (playWhenPrepared) {
            // The flag is cleared before play() so the deferred start happens once. play() now
            // sees PREPARED and starts.
            playWhenPrepared = false;
            play();
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (listener != null) {
            listener.onVideoComplete();
        }
        // COMPLETED still counts as having media, so play() and seekTo keep working afterwards.
        setState(PlaybackState.COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        fail(what, new IOException("MediaPlayer error " + what + ", extra " + extra));
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && listener != null) {
            listener.onVideoBuffering();
        }
        return false;
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (mediaControl != null) {
            mediaControl.refresh();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Binding here covers a surface that is created after setVideoPath was called.
        mediaPlayer.setDisplay(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Detached so the MediaPlayer stops drawing to the destroyed surface. The playback state
        // is left unchanged.
        mediaPlayer.setDisplay(null);
    }
}
