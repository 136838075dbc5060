/*
 * Loads the player's bitmaps and drawables from the host app's drawable resources, looked up by
 * name with getIdentifier in the package of the context taken from GDTADManager. The static
 * useResources switch decides what the getters return. When it is false, the seek-bar thumb, track
 * and progress become transparent ColorDrawables, and the player icons from getPlayIcon to
 * getBrowseIcon return null. The express icons ignore the switch. The colour strings are parsed
 * with Color.parseColor by the controller, so they must stay in a format that method accepts.
 */
package com.qq.e.comm.plugin.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.qq.e.comm.managers.GDTADManager;

public class MediaResources {

  /**
   * Background colour of the controller's bottom bar and of the replay and download menu buttons.
   */
  public static String accentColor = "#80000000";
  /**
   * Overlay background set while the centre replay/download menu is showing.
   */
  public static String dimBackgroundColor = "#40000000";
  public static String progressColor = "#ff8600";
  /**
   * Global switch read on every getter call, so changing it affects only views built or refreshed
   * afterwards.
   */
  public static boolean useResources = true;
  /**
   * Resolved once, when the class is initialised, so GDTADManager must already hold an app context
   * before any member is first used.
   */
  private static Context appContext = GDTADManager.getInstance().getAppContext();

  /**
   * Looks a drawable up by name in the app package; getIdentifier returns 0 when no such resource
   * exists.
   */
  public static int getResourceId(String name) {
      return appContext.getResources().getIdentifier(name, "drawable",
          appContext.getPackageName());
  }

  /**
   * BitmapFactory.decodeResource returns null when the resource cannot be decoded.
   */
  private static Bitmap decodeBitmap(Context context, int resId) {
      return BitmapFactory.decodeResource(context.getResources(), resId);
  }

  /**
   * 获取SeekBar的Thumb
   */
  public static Drawable getProgressThumb(Context context) {
      // A transparent drawable keeps the SeekBar working without an image when resources are off.
      Drawable thumb;
      if (!useResources) {
          thumb = new ColorDrawable(Color.TRANSPARENT);
      } else {
          // Passing the Resources lets BitmapDrawable set its density from the display, so the
          // thumb is scaled like other resources.
          thumb = new BitmapDrawable(context.getResources(),
                  decodeBitmap(context, getResourceId("gdt_ic_progress_thumb_normal")));
      }
      return thumb;
  }

  public static void setUseResources(boolean useResources) {
      MediaResources.useResources = useResources;
  }

  /**
   * 获取播放条的背景
   */
  public static Drawable getSeekBarBackground(Context context) {
      Drawable background;
      if (!useResources) {
          background = new ColorDrawable(Color.TRANSPARENT);
      } else {
          background = createNinePatch(context,
                  getResourceId("gdt_ic_seekbar_background"));
      }
      return background;
  }

  /**
   * Only a bitmap compiled from a .9 resource carries a nine-patch chunk, so the named resources
   * must be nine-patch images; the empty Rect gives no padding.
   */
  private static Drawable createNinePatch(Context context, int resId) {
      Bitmap bitmap = decodeBitmap(context, resId);
      return new NinePatchDrawable(context.getResources(), bitmap,
              bitmap.getNinePatchChunk(), new Rect(), null);
  }

  public static Drawable getSeekBarProgress(Context context) {
      Drawable progress;
      if (!useResources) {
          progress = new ColorDrawable(Color.TRANSPARENT);
      } else {
          progress = createNinePatch(context,
                  getResourceId("gdt_ic_seekbar_progress"));
      }
      return progress;
  }

  /**
   * 播放按钮
   */
  public static Bitmap getPlayIcon(Context context) {
      // Returns null when resources are off, so callers set a null bitmap and the ImageView shows
      // nothing.
      Bitmap play = null;
      if (useResources) {
          play = decodeBitmap(context, getResourceId("gdt_ic_play"));
      }
      return play;
  }

  /**
   * 暂停按钮
   */
  public static Bitmap getPauseIcon(Context context) {
      Bitmap pause = null;
      if (useResources) {
          pause = decodeBitmap(context, getResourceId("gdt_ic_pause"));
      }
      return pause;
  }

  /**
   * 非静音
   */
  public static Bitmap getVolumeOnIcon(Context context) {
      Bitmap volumeOn = null;
      if (useResources) {
          volumeOn = decodeBitmap(context, getResourceId("gdt_ic_volume_on"));
      }
      return volumeOn;
  }

  /**
   * 静音
   */
  public static Bitmap getVolumeOffIcon(Context context) {
      Bitmap volumeOff = null;
      if (useResources) {
          volumeOff = decodeBitmap(context, getResourceId("gdt_ic_volume_off"));
      }
      return volumeOff;
  }

  /**
   * 返回按钮
   */
  public static Bitmap getBackIcon(Context context) {
      Bitmap back = null;
      if (useResources) {
          back = decodeBitmap(context, getResourceId("gdt_ic_back"));
      }
      return back;
  }

  /**
   * 全屏按钮
   */
  public static Bitmap getEnterFullscreenIcon(Context context) {
      Bitmap fullscreen = null;
      if (useResources) {
          fullscreen = decodeBitmap(context, getResourceId("gdt_ic_enter_fullscreen"));
      }
      return fullscreen;
  }

  /**
   * 退出全屏按钮
   */
  public static Bitmap getExitFullscreenIcon(Context context) {
      Bitmap exitFullscreen = null;
      if (useResources) {
          exitFullscreen = decodeBitmap(context,  getResourceId("gdt_ic_exit_fullscreen"));
      }
      return exitFullscreen;
  }

  /**
   * 重播按钮
   */
  public static Bitmap getReplayIcon(Context context) {
      Bitmap replay = null;
      if (useResources) {
          replay = decodeBitmap(context,  getResourceId("gdt_ic_replay"));
      }
      return replay;
  }

  /**
   * 下载按钮
   */
  public static Bitmap getDownloadIcon(Context context) {
      Bitmap download = null;
      if (useResources) {
          download = decodeBitmap(context,  getResourceId("gdt_ic_download"));
      }
      return download;
  }

  public static Bitmap getBrowseIcon(Context context) {
		Bitmap browse = null;
		if (useResources) {
			browse = decodeBitmap(context, getResourceId("gdt_ic_browse"));
		}
		return browse;
	}

	public static Bitmap getExpressCloseIcon(Context context) {
	    // Decodes unconditionally, regardless of useResources.
	    return  decodeBitmap(context, getResourceId("gdt_ic_express_close"));
	}

	public static Bitmap getExpressBackToPortIcon(Context context) {
	    return  decodeBitmap(context, getResourceId("gdt_ic_express_back_to_port"));
	}

	public static Bitmap getExpressVolumeOnIcon(Context context) {
	    return  decodeBitmap(context, getResourceId("gdt_ic_express_volume_on"));
	}

	public static Bitmap getExpressVolumeOffIcon(Context context) {
	    return  decodeBitmap(context, getResourceId("gdt_ic_express_volume_off"));
	}

	public static Bitmap getExpressEnterFullscreenIcon(Context context) {
	    return  decodeBitmap(context, getResourceId("gdt_ic_express_enter_fullscreen"));
	}

	public static Bitmap getExpressPlayIcon(Context context) {
	    return  decodeBitmap(context, getResourceId("gdt_ic_express_play"));
	}

	public static Bitmap getExpressPauseIcon(Context context) {
	    return  decodeBitmap(context, getResourceId("gdt_ic_express_pause"));
	}
}
