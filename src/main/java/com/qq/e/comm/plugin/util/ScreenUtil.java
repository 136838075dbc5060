/*
 * Reads display metrics to give the screen width in pixels and to convert pixels to dp.
 */
package com.qq.e.comm.plugin.util;

import android.content.Context;

public class ScreenUtil {
    /** In px. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /** For example, 1080 px at density 3 gives 360. */
    public static int px2dip(Context context, int px) {
        // The added 0.5 rounds to nearest: 1001 px at density 3 is 333.67, which gives 334.
        return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
