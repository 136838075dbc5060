/*
 * Checks that the MediaResources getters decode the app drawable named after each icon. It matches
 * the id from getResourceId against the id Robolectric records on the bitmap. With
 * setUseResources(false), the drawable getters return transparent ColorDrawables and the regular
 * icon getters return null, while the express icons still load. The flag is set through a static
 * method, so the test turns it back on in finally.
 */
package com.qq.e.comm.plugin.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.qq.e.comm.managers.GDTADManager;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MediaResourcesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * GDTADManager is initialised before any getter runs. JUnit builds a new instance per test, so
     * this repeats for each test.
     */
    public MediaResourcesTest() {
        GDTADManager.getInstance().initWith(context);
    }

    private Map<String, Bitmap> icons() {
        // LinkedHashMap keeps insertion order, so failures surface in the order listed.
        Map<String, Bitmap> icons = new LinkedHashMap<>();
        icons.put("gdt_ic_play", MediaResources.getPlayIcon(context));
        icons.put("gdt_ic_pause", MediaResources.getPauseIcon(context));
        icons.put("gdt_ic_volume_on", MediaResources.getVolumeOnIcon(context));
        icons.put("gdt_ic_volume_off", MediaResources.getVolumeOffIcon(context));
        icons.put("gdt_ic_back", MediaResources.getBackIcon(context));
        icons.put("gdt_ic_enter_fullscreen", MediaResources.getEnterFullscreenIcon(context));
        icons.put("gdt_ic_exit_fullscreen", MediaResources.getExitFullscreenIcon(context));
        icons.put("gdt_ic_replay", MediaResources.getReplayIcon(context));
        icons.put("gdt_ic_download", MediaResources.getDownloadIcon(context));
        icons.put("gdt_ic_browse", MediaResources.getBrowseIcon(context));
        return icons;
    }

    private Map<String, Bitmap> expressIcons() {
        Map<String, Bitmap> icons = new LinkedHashMap<>();
        icons.put("gdt_ic_express_close", MediaResources.getExpressCloseIcon(context));
        icons.put("gdt_ic_express_back_to_port", MediaResources.getExpressBackToPortIcon(context));
        icons.put("gdt_ic_express_volume_on", MediaResources.getExpressVolumeOnIcon(context));
        icons.put("gdt_ic_express_volume_off", MediaResources.getExpressVolumeOffIcon(context));
        icons.put("gdt_ic_express_enter_fullscreen", MediaResources.getExpressEnterFullscreenIcon(context));
        icons.put("gdt_ic_express_play", MediaResources.getExpressPlayIcon(context));
        icons.put("gdt_ic_express_pause", MediaResources.getExpressPauseIcon(context));
        return icons;
    }

    private static void assertLoaded(Map<String, Bitmap> icons) {
        for (Map.Entry<String, Bitmap> icon : icons.entrySet()) {
            int id = MediaResources.getResourceId(icon.getKey());
            // An id of 0 means no drawable has that name; the key serves as the failure message.
            assertNotEquals(icon.getKey(), 0, id);
            // getCreatedFromResId is the resource id Robolectric saw when decoding the bitmap,
            // which ties the getter to that name.
            assertEquals(icon.getKey(), id, shadowOf(icon.getValue()).getCreatedFromResId());
        }
    }

    @Test
    public void gettersLoadTheAppDrawableOfTheirName() {
        assertLoaded(icons());
        assertLoaded(expressIcons());
        Bitmap thumb = ((BitmapDrawable) MediaResources.getProgressThumb(context)).getBitmap();
        // The thumb drawable wraps the bitmap decoded from gdt_ic_progress_thumb_normal.
        assertEquals(MediaResources.getResourceId("gdt_ic_progress_thumb_normal"), shadowOf(thumb).getCreatedFromResId());
        // The seek bar background and progress are nine-patch drawables, so they stretch with the
        // bar.
        assertTrue(MediaResources.getSeekBarBackground(context) instanceof NinePatchDrawable);
        assertTrue(MediaResources.getSeekBarProgress(context) instanceof NinePatchDrawable);
    }

    @Test
    public void withoutResourcesDrawablesAreTransparentAndBitmapsNull() {
        MediaResources.setUseResources(false);
        try {
            for (Drawable drawable : new Drawable[] {MediaResources.getProgressThumb(context),
                    MediaResources.getSeekBarBackground(context), MediaResources.getSeekBarProgress(context)}) {
                // Each drawable getter falls back to a ColorDrawable; the cast would fail for any
                // other type.
                assertEquals(Color.TRANSPARENT, ((ColorDrawable) drawable).getColor());
            }
            for (Bitmap icon : icons().values()) {
                assertNull(icon);
            }
            // The express icons ignore the flag.
            assertLoaded(expressIcons());
        } finally {
            // This is restored even when an assertion fails, so later tests see resources turned
            // on.
            MediaResources.setUseResources(true);
        }
    }
}
