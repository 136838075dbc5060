/* Stand-in for the SDK layer that loads the plug-in into an app; only what the plug-in calls. */
package com.qq.e.comm.util;

import android.util.Log;

public class GDTLogger {
    private static final String TAG = "gdt_ad_plugin";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    /** detail may be null, or an error whose text is appended. */
    public static void w(String msg, Object detail) {
        Log.w(TAG, detail == null ? msg : msg + ": " + detail);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
