/*
 * Builds a tap-to-show control overlay for a video: a bottom bar with play/pause, seek bar,
 * current and total time, volume and fullscreen buttons, and a centred replay/download menu shown
 * when playback completes. User clicks call into the PlaybackController given by setPlayer, and
 * that player's events come back through playerListener, which reshapes the overlay and forwards
 * them to the PlaybackListener and FullscreenListener. A Handler drives two loops tied to the
 * shown flag: a progress refresh aligned to whole seconds, and an auto-hide that fires only while
 * playing. The view starts invisible, and setPlayer must run before show or any click, since those
 * paths read player without a null check.
 */
package com.qq.e.comm.plugin.media;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.qq.e.comm.plugin.util.DisplayUtil;
import com.qq.e.comm.util.GDTLogger;

import java.util.Formatter;
import java.util.Locale;

public class VideoController extends FrameLayout implements MediaControl, PlayerOverlay.OverlayListener {

  /**
   * Handler codes: 1 hides the controller when its timeout ends, 2 refreshes progress and
   * reschedules itself.
   */
  private static final int MSG_HIDE_CONTROLLER = 1;
  private static final int MSG_UPDATE_PROGRESS = 2;
  /**
   * Auto-hide delay in milliseconds used after clicks, after a seek ends and by
   * showOnPlayerChange.
   */
  private static final int DEFAULT_TIMEOUT = 3000;

  private PlaybackController player;
  private PlaybackListener listener;
  private FullscreenListener fullscreenListener;
  private Context context;

  private PlayerOverlay overlay;
  private ImageView playButton;
  private ImageView fullscreenButton;
  private ImageView volumeButton;
  private SeekBar seekBar;
  private RelativeLayout bottomBar;
  private TextView currentTimeText;
  private TextView durationText;
  private StringBuilder formatBuilder;
  private Formatter formatter;
  private RelativeLayout overlayContainer;
  private LinearLayout centerArea;
  private ImageView downloadIcon;
  private TextView downloadText;
  /**
   * Picks the fullscreen icon and click target: 2 shows the exit-fullscreen icon and sends clicks
   * to fullscreenListener, 1 sends them to listener.onPlayPressed, and any other value makes the
   * click do nothing.
   */
  private int mode;
  /**
   * True while the overlay is visible; show and hide test it to avoid repeated work, and the
   * progress loop stops once it is false.
   */
  private boolean shown;
  /**
   * When false, show does nothing at all; it is changed only through setControllerEnabled.
   */
  private boolean enabled = true;
  /**
   * True while the thumb is being dragged; updateProgress then returns early so the bar is not
   * pulled back to the player's position.
   */
  private boolean seeking;
  private boolean centerAreaShown;
  /**
   * Whole second of the last progress update, -1 before the first one.
   */
  private int lastSecond = -1;
  /**
   * All size fields below are dp values converted with DisplayUtil.dpToPx while views are built,
   * except timeTextSize and menuTextSize, which are sp.
   */
  private int horizontalPadding = 0;
  private int verticalPadding = 3;

  // 图标大小，图标内边距
  private int iconSize = 32;
  private int volumeIconWidth = 16;
  private int iconPadding = 8;
  // 时长文字右边距
  private int timeRightMargin = 8;
  // seekBar左右边距
  private int seekBarLeftMargin = 0;
  private int seekBarRightMargin = 8;
  // 文字大小
  private int timeTextSize = 12;
  private int menuTextSize = 14;
  // 菜单内边距
  private int menuPaddingHorizontal = 12;
  private int menuPaddingVertical = 6;
  // 菜单图标大小
  private int menuIconSize = 24;
  // 右边距
  private int replayRightMargin = 24;
  private int menuIconRightMargin = 3;

  private final View.OnClickListener playClickListener = new View.OnClickListener() {

    @Override
    public void onClick(View v) {
      togglePlay();
      // Restarts the auto-hide timer after each click.
      show(DEFAULT_TIMEOUT);
    }
  };

  private final View.OnClickListener menuClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      // Dispatches on the ids set in initReplayButton (9) and initDownloadButton (10); any other
      // id is ignored.
      switch (v.getId()) {
        case 9:
          onReplayClicked();
          break;
        case 10:
          onDownloadClicked();
          break;

      }
    }
  };

  /**
   * 静音切换事件的响应
   */
  private final View.OnClickListener volumeClickListener = new OnClickListener() {
    @Override
    public void onClick(View v) {
      toggleVolume();
      show(DEFAULT_TIMEOUT);
    }
  };

  private final OnClickListener fullscreenClickListener = new OnClickListener() {

    @Override
    public void onClick(View v) {
      if (listener != null && mode == 1) {
        listener.onPlayPressed();
      }
      if (fullscreenListener != null && mode == 2) {
        fullscreenListener.onPlayStarted();
      }
    }
  };

  /**
   * The no-argument Handler binds to the Looper of the thread that builds the view, so all
   * messages run on that thread.
   */
  private final Handler handler = new Handler() {

    public void handleMessage(Message message) {
      switch (message.what) {
        default:
          break;

        case MSG_HIDE_CONTROLLER:
          // While not playing, the hide is pushed back by another DEFAULT_TIMEOUT, so the controls
          // stay up until playback resumes and a later check finds it playing.
          if (player.isPlaying()) {
            hide();
          } else {
            Message msg = obtainMessage(MSG_HIDE_CONTROLLER);
            // Removing pending hides before sending keeps at most one hide message queued.
            removeMessages(MSG_HIDE_CONTROLLER);
            sendMessageDelayed(msg, DEFAULT_TIMEOUT);
          }
          break;

        case MSG_UPDATE_PROGRESS:
          int position = updateProgress();
          // Schedules the next tick at the next whole second of playback: at position 2350 ms the
          // delay is 1000 - 350 = 650 ms, so the time text changes close to 3000 ms. The loop ends
          // while seeking, hidden or not playing; show and onStopTrackingTouch restart it.
          if (!seeking && shown && player.isPlaying()) {
              Message msg = obtainMessage(MSG_UPDATE_PROGRESS);
              sendMessageDelayed(msg, 1000 - position % 1000);
          }
          break;
      }
    }
  };

  /**
   * 做seek的时候调用
   */
  private final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Programmatic setProgress from updateProgress also calls this with fromUser false, so only
      // drags cause a seek.
      if (fromUser) {
        // Progress is per mille of duration because initSeekBar sets max 1000, and the long
        // product avoids int overflow. Example: duration 90000 ms and progress 250 give 22500 ms,
        // shown as 00:22.
        long position = (long) player.getDuration() * progress / 1000L;
        player.seekTo((int) position);
        if (currentTimeText != null)
          currentTimeText.setText(formatTime((int) position));
      }
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
      // A one-hour timeout keeps the bar up during the drag, and with seeking set and pending
      // ticks removed nothing moves the thumb under the finger.
      show(3600000);
      seeking = true;
      handler.removeMessages(MSG_UPDATE_PROGRESS);
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
      // seeking must be cleared before updateProgress, which does nothing while it is set; show
      // then replaces the one-hour timeout with the normal one and the progress loop restarts.
      seeking = false;
      updateProgress();
      updatePlayIcon();
      show(DEFAULT_TIMEOUT);
      handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
    }
  };

  /**
   * 监听播放器事件
   */
  private VideoPlayer.PlaybackEventListener playerListener = new VideoPlayer.PlaybackEventListener() {

    @Override
    public void onVideoStart() {
      // Clears the replay/download menu, for example when playback restarts after completion.
      hideCenterArea();
      if (VideoController.this.listener != null)
        listener.onStarted();
    }

    @Override
    public void onVideoError(int errorCode, Exception e) {
      setEnabled(false);
      if (listener != null)
        listener.onError(errorCode, e);
    }

    @Override
    public void onVideoPause() {
      // The overlay is hidden, and the bottom bar is made visible again so the next show presents
      // the full controls even if completion had hidden it.
      hide();
      hideCenterArea();
      showBottomBar();
      if (listener != null)
        listener.onPaused();
      if (fullscreenListener != null) {
        fullscreenListener.onPlayPaused();
      }
    }

    @Override
    public void onVideoComplete() {
      // Completion shows the overlay with the replay/download menu over a dimmed background and
      // without the bottom bar; showOnPlayerChange skips the show in the ERROR or UNINITIALIZED
      // state.
      showOnPlayerChange();
      showCenterArea();
      hideBottomBar();
      if (listener != null)
        listener.onCompleted();
      if (fullscreenListener != null) {
        fullscreenListener.onPlayEnded();
      }
    }

    @Override
    public void onVideoBuffering() {
      if (listener != null)
        listener.onBuffering();
    }

    @Override
    public void onVideoSeek() {
      if (listener != null)
        listener.onSeekStarted();
    }

    @Override
    public void onVideoFullscreen() {
      if (listener != null)
        listener.onFullscreenPressed();
    }
  };

  /**
   * Splits whole seconds into h, m, s; the hour field appears only when non-zero. Example: 3725000
   * ms is 3725 s, giving 1:02:05, while 65000 ms gives 01:05.
   */
  private String formatTime(int milliseconds) {
      int secondsRemaining = (milliseconds /= 1000) % 60;
      int minutesRemaining = milliseconds / 60 % 60;
      int hoursRemaining = milliseconds / 3600;
      // The Formatter appends into formatBuilder, so clearing it first makes toString return only
      // this result.
      formatBuilder.setLength(0);
      String formatted;
      if (hoursRemaining > 0) {
          formatted = formatter.format("%d:%02d:%02d", hoursRemaining, minutesRemaining, secondsRemaining).toString();
      } else {
          formatted = formatter.format("%02d:%02d", minutesRemaining, secondsRemaining).toString();
      }
      return formatted;
  }

  /**
   * Same split as formatTime with a leading slash, so the two adjacent texts read like
   * 00:22/01:30.
   */
  private String formatDuration(int milliseconds) {
      int secondsRemaining = (milliseconds /= 1000) % 60;
      int minutesRemaining = milliseconds / 60 % 60;
      int hoursRemaining = milliseconds / 3600;
      formatBuilder.setLength(0);
      String formatted;
      if (hoursRemaining > 0) {
          formatted = formatter.format("/%d:%02d:%02d", hoursRemaining, minutesRemaining, secondsRemaining).toString();
      } else {
          formatted = formatter.format("/%02d:%02d", minutesRemaining, secondsRemaining).toString();
      }
      return formatted;
  }

  /**
   * All child views are built here, so setMode and setDownloadStyle can be called right after
   * construction; the player still has to come from setPlayer.
   */
  public VideoController(Context context, int mode) {
    super(context, null, 0);

    this.mode = mode;
    this.context = context;
    initOverlay();
  }

  private void initOverlay() {
      this.overlay = new PlayerOverlay(this.context);
      this.overlay.setBackgroundColor(Color.TRANSPARENT);
      // Index 0 places the overlay beneath any children added later.
      addView(this.overlay, 0);
      this.overlay.setOverlayListener(this);
      this.overlayContainer = new RelativeLayout(this.context);
      this.overlay.addView(this.overlayContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
      initBottomBar();
      initCenterArea();
      // Starts invisible with shown false; show makes it visible.
      setVisibility(View.INVISIBLE);
  }

  private void initBottomBar() {
    if (overlayContainer != null) {
      bottomBar = new RelativeLayout(context);
      // Child ids 1 to 10 are fixed numbers used by RelativeLayout rules and by menuClickListener,
      // so changing one means changing every rule that names it.
      bottomBar.setId(7);
      bottomBar.setBackgroundColor(Color.parseColor(MediaResources.accentColor));
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
      bottomBar.setPadding(DisplayUtil.dpToPx(context, horizontalPadding), DisplayUtil.dpToPx(context, verticalPadding),
          DisplayUtil.dpToPx(context, horizontalPadding), DisplayUtil.dpToPx(context, verticalPadding));
      this.overlayContainer.addView(bottomBar, params);
      // Horizontal chain, right to left: fullscreen (3) on the right edge, volume (2) left of it,
      // duration (5) left of volume, current time (4) left of duration, and the seek bar
      // stretching between play (1) on the left and the current time.
      initPlayButton();
      this.initFullscreenButton();
      initVolumeButton();
      this.initTimeViews();
      this.initSeekBar();
      overlayContainer.invalidate();
    }
  }

  @SuppressLint("NewApi")
  private void initSeekBar() {
    this.seekBar = new SeekBar(this.context);
    this.seekBar.setId(6);
    this.bottomBar.addView(this.seekBar);
    this.seekBar.setProgressDrawable(createProgressDrawable());
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.setMargins(DisplayUtil.dpToPx(context, seekBarLeftMargin), 0,
        DisplayUtil.dpToPx(context, seekBarRightMargin), 0);
    params.addRule(RelativeLayout.LEFT_OF, 4);
    params.addRule(RelativeLayout.RIGHT_OF, 1);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    this.seekBar.setThumb(this.createThumbDrawable());
    this.seekBar.setOnSeekBarChangeListener(this.seekListener);
    // At progress 0 or 1000 the thumb is centred on the track's end, so half its width of padding
    // on each side keeps it inside the bar; a second thumb drawable is built only to read that
    // width.
    int halfThumbWidth = this.createThumbDrawable().getIntrinsicWidth() / 2;
    this.seekBar.setPadding(halfThumbWidth, 0, halfThumbWidth, 0);
    // Max 1000 makes progress per mille of duration, matching the arithmetic in onProgressChanged
    // and updateProgress.
    this.seekBar.setMax(1000);
    this.seekBar.setLayoutParams(params);
  }

  private void initTimeViews() {
      // formatTime and formatDuration write through these two objects, so they must exist before
      // the first progress update.
      this.formatBuilder = new StringBuilder();
      this.formatter = new Formatter(this.formatBuilder, Locale.getDefault());
      RelativeLayout.LayoutParams durationParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      durationParams.addRule(RelativeLayout.LEFT_OF, 2);
      durationParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
      durationParams.rightMargin = DisplayUtil.dpToPx(context, timeRightMargin);

      durationText = new TextView(context);
      this.durationText.setId(5);
      this.durationText.setTextColor(Color.WHITE);
      this.durationText.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);
      this.bottomBar.addView(durationText, durationParams);

      RelativeLayout.LayoutParams currentTimeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      currentTimeParams.addRule(RelativeLayout.LEFT_OF, 5);
      currentTimeParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

      currentTimeText = new TextView(context);
      this.currentTimeText.setId(4);
      this.currentTimeText.setTextColor(Color.WHITE);
      this.currentTimeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, timeTextSize);
      this.bottomBar.addView(currentTimeText, currentTimeParams);
  }

  private void initVolumeButton() {
    volumeButton = new ImageView(this.context);
    volumeButton.setId(2);
    volumeButton.setPadding(0, DisplayUtil.dpToPx(context, iconPadding), 0, DisplayUtil.dpToPx(context, iconPadding));
    // Starts with the muted icon; updateVolumeIcon replaces it from the player's state on every
    // show.
    volumeButton.setImageBitmap(MediaResources.getVolumeOffIcon(this.context));
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(
        this.context, volumeIconWidth), DisplayUtil.dpToPx(this.context, iconSize));
    params.addRule(RelativeLayout.LEFT_OF, 3);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    this.bottomBar.addView(this.volumeButton, params);
    this.volumeButton.setOnClickListener(this.volumeClickListener);
  }

  private void initFullscreenButton() {
    this.fullscreenButton = new ImageView(this.context);
    this.fullscreenButton.setId(3);
    this.fullscreenButton.setPadding(DisplayUtil.dpToPx(this.context, this.iconPadding),
        DisplayUtil.dpToPx(this.context, this.iconPadding), DisplayUtil.dpToPx(this.context, this.iconPadding),
        DisplayUtil.dpToPx(this.context, this.iconPadding));
    Bitmap icon;
    // Mode 2 gets the exit-fullscreen icon; setMode makes the same choice when the mode changes
    // later.
    if (mode == 2) {
      icon = MediaResources.getExitFullscreenIcon(this.context);
    } else {
      icon = MediaResources.getEnterFullscreenIcon(this.context);
    }
    this.fullscreenButton.setImageBitmap(icon);
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(
        this.context, this.iconSize), DisplayUtil.dpToPx(this.context, this.iconSize));
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    this.fullscreenButton.setLayoutParams(params);
    this.bottomBar.addView(this.fullscreenButton);
    this.fullscreenButton.setOnClickListener(this.fullscreenClickListener);
  }

  private void initPlayButton() {
    this.playButton = new ImageView(this.context);
    this.playButton.setId(1);
    this.playButton.setImageBitmap(MediaResources.getPlayIcon(this.context));
    this.playButton.setPadding(DisplayUtil.dpToPx(this.context, this.iconPadding),
        DisplayUtil.dpToPx(this.context, this.iconPadding), DisplayUtil.dpToPx(this.context, this.iconPadding),
        DisplayUtil.dpToPx(this.context, this.iconPadding));
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(
        this.context, this.iconSize), DisplayUtil.dpToPx(this.context, this.iconSize));
    params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
    this.bottomBar.addView(this.playButton, params);
    this.playButton.requestFocus();
    this.playButton.setOnClickListener(this.playClickListener);
  }

  @SuppressLint("NewApi")
  private LayerDrawable createProgressDrawable() {
    // Layer ids background and progress are the ones ProgressBar looks up, so only the
    // ClipDrawable layer is scaled by the level, revealing the progress image from the start edge.
    // Both layers are inset 5 pixels (not dp) top and bottom.
    LayerDrawable progressDrawable = new LayerDrawable(new Drawable[] {
        MediaResources.getSeekBarBackground(this.context),
        new ClipDrawable(MediaResources.getSeekBarProgress(this.context), Gravity.START, ClipDrawable.HORIZONTAL) });
    progressDrawable.setId(0, android.R.id.background);
    progressDrawable.setId(1, android.R.id.progress);
    progressDrawable.setLayerInset(0, 0, 5, 0, 5);
    progressDrawable.setLayerInset(1, 0, 5, 0, 5);
    return progressDrawable;
  }

  private void initCenterArea() {
    if (overlayContainer != null) {
      centerArea = new LinearLayout(context);
      centerArea.setId(8);
      RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      params.addRule(RelativeLayout.CENTER_IN_PARENT);
      overlayContainer.addView(centerArea, params);
      // Starts hidden, matching centerAreaShown false, so showCenterArea's guard lets the first
      // call through.
      centerArea.setVisibility(View.INVISIBLE);
      initReplayButton();
      initDownloadButton();
    }
  }

  @SuppressLint("NewApi")
  private void initDownloadButton() {
    LinearLayout downloadLayout = new LinearLayout(context);
    downloadLayout.setBackgroundColor(Color.parseColor(MediaResources.accentColor));
    downloadLayout.setId(10);
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    downloadLayout.setPadding(DisplayUtil.dpToPx(context, menuPaddingHorizontal),
        DisplayUtil.dpToPx(context, menuPaddingVertical), DisplayUtil.dpToPx(context, menuPaddingHorizontal),
        DisplayUtil.dpToPx(context, menuPaddingVertical));
    centerArea.addView(downloadLayout, params);
    // Shares menuClickListener with the replay button; the id 10 set above selects the download
    // branch.
    downloadLayout.setOnClickListener(menuClickListener);
    downloadIcon = new ImageView(context);
    downloadIcon.setImageBitmap(MediaResources.getDownloadIcon(context));
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(DisplayUtil.dpToPx(context,
        menuIconSize), DisplayUtil.dpToPx(context, menuIconSize));
    iconParams.rightMargin = DisplayUtil.dpToPx(context, menuIconRightMargin);
    iconParams.gravity = Gravity.CENTER_VERTICAL;
    downloadLayout.addView(downloadIcon, iconParams);
    downloadText = new TextView(context);
    // Default label; setDownloadStyle swaps label and icon between download and browse.
    downloadText.setText("免费下载");
    downloadText.setTextColor(Color.WHITE);
    downloadText.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuTextSize);
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    textParams.gravity = Gravity.CENTER_VERTICAL;
    downloadLayout.addView(this.downloadText, textParams);
  }

  @SuppressLint("NewApi")
  private void initReplayButton() {
    LinearLayout replayLayout = new LinearLayout(context);
    replayLayout.setBackgroundColor(Color.parseColor(MediaResources.accentColor));
    replayLayout.setId(9);
    LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    replayLayout.setPadding(
        DisplayUtil.dpToPx(context, menuPaddingHorizontal), DisplayUtil.dpToPx(context,menuPaddingVertical),
        DisplayUtil.dpToPx(context, menuPaddingHorizontal), DisplayUtil.dpToPx(context,menuPaddingVertical));
    // Right margin spaces replay from the download button in the horizontal LinearLayout.
    linearParams.rightMargin = DisplayUtil.dpToPx(context, replayRightMargin);
    centerArea.addView(replayLayout, linearParams);
    replayLayout.setOnClickListener(menuClickListener);
    ImageView replayIcon = new ImageView(context);
    replayIcon.setImageBitmap(MediaResources
        .getReplayIcon(context));
    LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(
        DisplayUtil.dpToPx(context, menuIconSize), DisplayUtil.dpToPx(context, menuIconSize));
    iconParams.rightMargin = DisplayUtil.dpToPx(context, menuIconRightMargin);
    iconParams.gravity = Gravity.CENTER_VERTICAL;
    replayLayout.addView(replayIcon, iconParams);
    TextView replayText = new TextView(context);
    replayText.setText("重新播放");
    replayText.setTextColor(Color.WHITE);
    replayText.setTextSize(TypedValue.COMPLEX_UNIT_SP, menuTextSize);
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    textParams.gravity = Gravity.CENTER_VERTICAL;
    replayLayout.addView(replayText, textParams);
  }

  /**
   * 处理播放、暂停按钮点击事件
   */
  private void togglePlay() {
    // The icon is set afterwards from isPlaying, so it follows the player's resulting state.
    if (player.isPlaying()) {
      player.pause();
    } else {
      player.play();
    }
    updatePlayIcon();
    if (centerAreaShown) {
      hideCenterArea();
    }
  }

  private void updatePlayIcon() {
      if (playButton != null)
      {
          if (player.isPlaying()) {
              playButton.setImageBitmap(MediaResources.getPauseIcon(context));
          } else {
              playButton.setImageBitmap(MediaResources.getPlayIcon(context));
          }
      }
  }

  private void onDownloadClicked() {
    if (listener != null) {
      // Download or detail clicks reach the host through onBackPressed.
      listener.onBackPressed();
    }
  }

  /**
   * 根据当前静音情况切换音量图标，并且设置播放器静音
   */
  private void toggleVolume() {
    // updateVolumeIcon rereads isMuted, so the icon matches the state the player ends in.
    if (player.isMuted()) {
      player.unmute();
    } else {
      player.mute();
    }
    updateVolumeIcon();
  }

  private int updateProgress() {
    int result = 0;
    // Returns 0 and leaves the views unchanged while dragging or before a player is set.
    if (player != null && !seeking) {
      int position = player.getCurrentPosition();
      int duration = player.getDuration();
      // duration > 0 guards the division. Example: position 45000 ms and duration 180000 ms give
      // 1000 * 45000 / 180000 = 250, a quarter of the bar.
      if (seekBar != null && duration > 0) {
        long progress = (1000L * position) / duration;
        seekBar.setProgress((int) progress);
      }
      if (durationText != null)
        durationText.setText(formatDuration(duration));
      if (currentTimeText != null)
        currentTimeText.setText(formatTime(position));
      result = position;
      int second = position / 1000;
      if (lastSecond != second)
        lastSecond = second;
    }
    return result;
  }

  private void hideCenterArea() {
    // The flag makes repeated calls no-ops, so the log line and view changes happen once per
    // transition.
    if (centerAreaShown) {
      GDTLogger.d("hideCenterArea");
      centerAreaShown = false;
      overlayContainer.setBackgroundColor(Color.TRANSPARENT);
      centerArea.setVisibility(View.INVISIBLE);
    }
  }

  private void showCenterArea() {
    if (!centerAreaShown) {
      GDTLogger.d("showCenterArea");
      centerAreaShown = true;
      // The dim background covers the whole container behind the menu while it is shown.
      overlayContainer.setBackgroundColor(Color.parseColor(MediaResources.dimBackgroundColor));
      centerArea.setVisibility(View.VISIBLE);
    }
  }

  private void hideBottomBar() {
      bottomBar.setVisibility(View.INVISIBLE);
  }

  private void showBottomBar() {
      bottomBar.setVisibility(View.VISIBLE);
  }

  /**
   * 针对下面三种状态需要依次替换的图片，创建一个包括所有状态的List
   */
  public Drawable createThumbDrawable() {
      // StateListDrawable uses the first matching state set, and the empty set matches any state,
      // so it must stay last; all three states share one image.
      StateListDrawable thumbSelector = new StateListDrawable();
      Drawable thumbIcon = MediaResources.getProgressThumb(context);
      thumbSelector.addState(new int[] { android.R.attr.state_pressed }, thumbIcon);
      thumbSelector.addState(new int[] { android.R.attr.state_focused }, thumbIcon);
      thumbSelector.addState(new int[0], thumbIcon);
      return thumbSelector;
  }

  /**
   * 设置播放模式，并且相应的更新全屏图标
   */
  public void setMode(int mode) {
    // fullscreenButton exists from construction, so this can be called at any time after the
    // constructor.
    this.mode = mode;
    if (mode == 2) {
      fullscreenButton.setImageBitmap(MediaResources.getExitFullscreenIcon(context));
    } else {
      fullscreenButton.setImageBitmap(MediaResources.getEnterFullscreenIcon(context));
    }
  }

  public void setListener(PlaybackListener listener) {
    this.listener = listener;
  }

  public void setFullscreenListener(FullscreenListener fullscreenListener) {
    this.fullscreenListener = fullscreenListener;
  }

  @Override
  public void setPlayer(PlaybackController player) {
    // Registering playerListener routes the player's events here; the play icon is synced at once.
    this.player = player;
    player.setPlaybackEventListener(playerListener);
    updatePlayIcon();
  }

  public void setDownloadStyle(boolean free) {
    // true shows the download icon and label, false the browse icon with a details label.
    if (free) {
      downloadIcon.setImageBitmap(MediaResources.getDownloadIcon(context));
      downloadText.setText("免费下载");
    } else {
      downloadIcon.setImageBitmap(MediaResources.getBrowseIcon(context));
      downloadText.setText("查看详情");
    }
  }

  public void onReplayClicked() {
    // After completion the player is not playing, so togglePlay starts it; the bottom bar hidden
    // by onVideoComplete is shown again before the listener hears of the replay.
    togglePlay();
    this.show(DEFAULT_TIMEOUT);
    hideCenterArea();
    showBottomBar();
    if (listener != null) {
      listener.onReplayPressed();
    }
  }

  public void show(int timeout) {
    // Each call refreshes both icons, starts a progress tick and, for a non-zero timeout, replaces
    // any pending hide; with timeout 0 no new hide is scheduled and one already queued still
    // fires.
    if (enabled) {
      if (!shown) {
        shown = true;
        setVisibility(View.VISIBLE);
      }
      updatePlayIcon();
      updateVolumeIcon();
      handler.sendEmptyMessage(MSG_UPDATE_PROGRESS);
      Message msg = handler.obtainMessage(MSG_HIDE_CONTROLLER);
      if (timeout != 0) {
        handler.removeMessages(MSG_HIDE_CONTROLLER);
        handler.sendMessageDelayed(msg, timeout);
      }
    }
  }

  public void setControllerEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  @Override
  public void showOnPlayerChange() {
    // Shows only when enabled and the player is neither in ERROR nor UNINITIALIZED.
    if (enabled && player.getPlaybackState() != VideoPlayer.PlaybackState.ERROR
        && player.getPlaybackState() != VideoPlayer.PlaybackState.UNINITIALIZED) {
      show(DEFAULT_TIMEOUT);
    }
  }

  @Override
  public void hide() {
      // Only the progress loop is cancelled; a hide message still queued later calls hide, which
      // does nothing while shown is false. shown is cleared even when setVisibility throws.
      if (shown) {
         try {
          handler.removeMessages(MSG_UPDATE_PROGRESS);
          setVisibility(View.INVISIBLE);
         } catch (IllegalArgumentException e) {
          GDTLogger.d("MediaController already removed");
         }
         shown = false;
      }
  }

  @Override
  public void updateVolumeIcon() {
    // The muted state picks the volume-off icon and the unmuted state the volume-on icon.
    if (volumeButton != null) {
      if (player.isMuted()) {
        volumeButton.setImageBitmap(MediaResources.getVolumeOffIcon(context));
      } else {
        volumeButton.setImageBitmap(MediaResources.getVolumeOnIcon(context));
      }
    }
  }

  @Override
  public void refresh() {
    // Only re-shows, and so restarts the timer, when already shown and not while dragging, whose
    // hour-long timeout would be cut to the default.
    if (shown && !seeking) {
      showOnPlayerChange();
    }
  }

  @Override
  public boolean isShown() {
    return shown;
  }

  /**
   * Host callbacks: playback events forwarded from playerListener, plus clicks on play in mode 1,
   * replay and download (via onBackPressed).
   */
  public static interface PlaybackListener {

    public abstract void onStarted();

    public abstract void onPaused();

    public abstract void onSeekStarted();

    public abstract void onCompleted();

    public abstract void onBuffering();

    public abstract void onBackPressed();

    public abstract void onFullscreenPressed();

    public abstract void onReplayPressed();

    public abstract void onError(int errorCode, Exception e);

    public abstract void onPlayPressed();
  }

  /**
   * Told of fullscreen-button clicks in mode 2 through onPlayStarted, and of every pause and
   * completion in any mode, when set.
   */
  public static interface FullscreenListener {

    void onPlayStarted();

    void onPlayPaused();

    void onPlayEnded();
  }
}
