/*
 * Plays a 120 s clip registered with ShadowMediaPlayer through VideoPlayer while VideoController
 * drives it. It checks the buttons, the seek bar, auto-hide, completion and error behaviour. start
 * wires a fresh player and controller, sets the path and runs the looper. click, text and tap then
 * act on controller views found by small integer ids. idle advances the main looper's clock so
 * that timed hiding and the end of playback happen. Every callback of both listeners appends its
 * name to calls, so each test ends by comparing the whole sequence.
 */
package com.qq.e.comm.plugin.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.e.comm.managers.GDTADManager;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class VideoControllerTest {
    private static final String VIDEO = "/sdcard/clip.mp4";
    private final Context context = RuntimeEnvironment.getApplication();
    private final StringBuilder calls = new StringBuilder();
    private VideoPlayer player;
    private VideoController controller;
    private FrameLayout host;

    @Before
    public void setUp() {
        GDTADManager.getInstance().initWith(context);
        // The MediaInfo has a 120000 ms duration and a preparation delay of 0, and it is
        // registered for VIDEO so that setVideoPath finds it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), new ShadowMediaPlayer.MediaInfo(120000, 0));
    }

    private void start(int mode) {
        player = new VideoPlayer(context);
        controller = new VideoController(context, mode);
        // There is one Recorder per listener, and both write into calls, so the order across the
        // two interfaces is kept.
        controller.setListener(new Recorder());
        controller.setFullscreenListener(new Recorder());
        player.setMediaControl(controller);
        player.setVideoPath(VIDEO);
        // Runs whatever setVideoPath posted to the main looper.
        idle(0);
    }

    /** A finger's tap on the video, with the controls laid over it in an activity as a host does. */
    private void tap() {
        // The host is built on the first tap only. Adding it to an activity attaches and lays out
        // the views, so dispatched touches reach them.
        if (host == null) {
            host = new FrameLayout(context);
            host.addView(player);
            host.addView(controller);
            Robolectric.buildActivity(Activity.class).setup().get().setContentView(host);
            idle(0);
        }
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, form one tap on the host.
        host.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 100, 0));
        host.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 160, 100, 0));
        idle(0);
    }

    private void idle(long ms) {
        // idleFor moves the looper clock forward and runs every task that falls due within ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void click(int id) {
        controller.findViewById(id).performClick();
    }

    private String text(int id) {
        return ((TextView) controller.findViewById(id)).getText().toString();
    }

    @Test
    public void playbackIsDrivenThroughButtonsAndSeekBar() {
        start(1);
        click(1);
        assertTrue(player.isPlaying());
        assertTrue(controller.isShown());

        SeekBar seekBar = controller.findViewById(6);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 250, true);
        drag.onStopTrackingTouch(seekBar);
        idle(0);
        // Progress 250 lands at 30000 ms, a quarter of 120000, so the bar counts in thousandths of
        // the duration.
        assertEquals(30000, player.getCurrentPosition());
        assertEquals("00:30", text(4));
        assertEquals("/02:00", text(5));
        assertEquals(250, seekBar.getProgress());

        click(2);
        assertTrue(player.isMuted());
        click(2);
        assertFalse(player.isMuted());
        click(3);

        // A drag held still keeps the controls up; they hide 3 s after it ends.
        drag.onStartTrackingTouch(seekBar);
        drag.onProgressChanged(seekBar, 500, true);
        idle(4000);
        assertTrue(controller.isShown());
        drag.onStopTrackingTouch(seekBar);
        idle(3000);
        assertFalse(controller.isShown());
        // Hidden controls are INVISIBLE, not GONE, so they keep their place in the layout.
        assertEquals(View.INVISIBLE, controller.getVisibility());
        // Each tap toggles the controls, so the third tap below leaves them shown again.
        tap();
        assertTrue(controller.isShown());
        tap();
        assertFalse(controller.isShown());
        tap();

        click(1);
        assertFalse(player.isPlaying());
        // While paused, the controls are still shown after 10 s, so auto-hide does not run while
        // paused.
        idle(10000);
        assertTrue(controller.isShown());
        assertEquals("onStarted onSeekStarted onPlayPressed onSeekStarted onPaused onPlayPaused ", calls.toString());
    }

    @Test
    public void completionOffersReplayAndDownload() {
        start(2);
        click(1);
        // 121 s passes the 120 s end of the clip, so playback completes.
        idle(121000);
        View centerArea = controller.findViewById(8);
        assertEquals(View.VISIBLE, centerArea.getVisibility());
        assertEquals(View.INVISIBLE, controller.findViewById(7).getVisibility());
        assertTrue(controller.isShown());

        // With download style off, the label in child 1 of view 10 switches to the non-download
        // text.
        controller.setDownloadStyle(false);
        assertEquals("查看详情", ((TextView) ((ViewGroup) controller.findViewById(10)).getChildAt(1)).getText());
        click(10);
        click(9);
        assertTrue(player.isPlaying());
        assertEquals(View.INVISIBLE, centerArea.getVisibility());
        assertEquals(View.VISIBLE, controller.findViewById(7).getVisibility());
        click(3);
        assertEquals("onStarted onCompleted onPlayEnded onBackPressed onStarted onReplayPressed onPlayStarted ",
                calls.toString());
    }

    @Test
    public void playerErrorDisablesTheController() {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(120000, 0);
        // The error is set for 5 s into playback. This MediaInfo replaces the one from setUp for
        // the same path, so it must be registered before start.
        info.scheduleErrorAtOffset(5000, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(VIDEO), info);
        start(1);
        click(1);
        // 6 s is past the 5 s error offset.
        idle(6000);
        assertFalse(controller.isEnabled());
        assertFalse(controller.isShown());
        assertEquals(VideoPlayer.PlaybackState.ERROR, player.getPlaybackState());
        assertEquals("onStarted onError ", calls.toString());
    }

    /**
     * Implements both listener interfaces. Each callback appends its name and a space, hence the
     * trailing space in the expected strings.
     */
    private class Recorder implements VideoController.PlaybackListener, VideoController.FullscreenListener {
        private void call(String name) {
            calls.append(name).append(' ');
        }

        @Override public void onStarted() { call("onStarted"); }
        @Override public void onPaused() { call("onPaused"); }
        @Override public void onSeekStarted() { call("onSeekStarted"); }
        @Override public void onCompleted() { call("onCompleted"); }
        @Override public void onBuffering() { call("onBuffering"); }
        @Override public void onBackPressed() { call("onBackPressed"); }
        @Override public void onFullscreenPressed() { call("onFullscreenPressed"); }
        @Override public void onReplayPressed() { call("onReplayPressed"); }
        @Override public void onError(int errorCode, Exception e) { call("onError"); }
        @Override public void onPlayPressed() { call("onPlayPressed"); }
        @Override public void onPlayStarted() { call("onPlayStarted"); }
        @Override public void onPlayPaused() { call("onPlayPaused"); }
        @Override public void onPlayEnded() { call("onPlayEnded"); }
    }
}
